package clas.syma.th.CsMth;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdClickListener4;
import app.ads.InstallMessageHandler;
import app.ads.InterstitialAdHandler5;
import app.ads.NativeAdClickListener;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls15 extends AppCompatActivity {

    public Handler installHandler;
    public NetworkStatus netHelper;
    public PrefsStore prefs;
    public boolean timerStarted = false;
    public boolean timerEnabled = true;
    public Context context;
    public WebView webView;
    public ProgressBar progressBar;
    public String adTask, delaySeconds, adType;
    public LinearLayout bottomAdsLayout;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public LinearLayout fbAdsLayout;

    public String targetUrl;
    public CountDownTimer countDownTimer;
    public int clickCounter = 0;
    public boolean timerPaused = false;
    public int installCount = 0;
    public int Money = 1;
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;
    public String userId, appKey, sessionId, prefPref;
    public LoadingDialog dialogHelper;
    public AdRequester apiClient;

    public DeviceInfo deviceInfo;

    public InstallReceiver installReceiver;
    public int durationSeconds;
    public int position;
    public int targetPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        netHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle b = getIntent().getExtras();

        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        if (b != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(b, "ad_id", "ad_from", "ad_type");
                adTask = b.getString("ad_task");
                delaySeconds = b.getString("second");
            }
            targetUrl = b.getString("urll");
            position = b.getInt("pos");
        }

        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), targetUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        userId = prefs.getUserId();
        appKey = prefs.getUserName();
        sessionId = prefs.getCount();
        prefPref = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), appKey, "y1oI");

        // the position of the task page is derived from the stored preferences
        int sessionSeed = AdUtils.basePosition(prefs);
        int viewIndex = AdUtils.offsetPosition(prefs, sessionSeed);
        int installIndex = AdUtils.adjustPosition(prefs, viewIndex);
        int targetIndex = AdUtils.finalPosition(prefs, installIndex);
        targetPosition = targetIndex;

        if (!prefs.isLogin() || position != targetPosition) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(clickCounter);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(clickCounter);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    durationSeconds = Integer.parseInt(delaySeconds);
                    startCountdown();
                }
            }
        }

        if (netHelper.isNetworkAvailable()) {
            // Facebook ads for logged-in user
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (netHelper.isNetworkAvailable()) {
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adViewFB = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adViewFB);
                            adViewFB.loadAd();

                            // Set a listener to listen for ad events
                            adViewFB.setAdListener(new AdClickListener4(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdHandler5(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdClickListener(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Facebook ads for logged-out user
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adViewFB = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adViewFB);
                    adViewFB.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((prefs.isLogin()) && (position == targetPosition)) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }


                try {
                    if (installHandler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerPaused) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {

                }
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showInterstitialAd() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }


    public void loadInterstitialAd() {
        if (netHelper.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }


    public final void startCountdown() {
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                clickCounter++;
                ProgressBar progress = progressBar;
                int tickCount = clickCounter * 100;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, tickCount, progress);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (netHelper.isNetworkAvailable()) {
                        dialogHelper.show2();
                        reportResult("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportResult(String refCode, double payout) {
        String epfUserKey = prefs.md5(prefPref);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        String epfTimestamp = AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", sessionId, "WCZ", epfUserKey), "yyyy-MM-dd HH:mm:ss");
        params.put("LdJs", epfTimestamp);
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), Money, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), Money, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCount, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", refCode, ""), payout, params, "Yx2mHPjL");
        }

        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    if (response != null) {
                        dialogHelper.dialog.dismiss();
                        if (response.equalsIgnoreCase("")) return;

                        JSONObject jsObj = new JSONObject(response);
                        if (adTask.equalsIgnoreCase("click")) {
                            String status = jsObj.getString("Success");
                            if (status.equalsIgnoreCase("true")) {
                                dialogHelper.showToast(jsObj.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + jsObj.getString("clas_msg"));
                            }
                        }
                        if (adTask.equalsIgnoreCase("view")) {
                            String status = jsObj.getString("Success");
                            if (status.equalsIgnoreCase("true")) {
                                String count = jsObj.getString("clas_t_cnt");
                                prefs.setSuccVideo(count);
                            } else {
                                HomePage.viewTaskFailed = true;
                                dialogHelper.showToast("" + jsObj.getString("clas_msg"));
                            }
                        }
                        if (adTask.equalsIgnoreCase("install")) {
                            String status = jsObj.getString("Success");
                            if (status.equalsIgnoreCase("true")) {
                                dialogHelper.showToast("" + jsObj.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + jsObj.getString("clas_msg"));
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallMessageHandler(this));
            installReceiver = new InstallReceiver(installHandler);

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addDataScheme("package");

            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void populateNativeAd(NativeAd nativeAd2) {
        nativeAd2.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd2, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        boolean hasTextContent = AdUtils.bindNativeAdText(nativeAd2, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        int adCallToActionVisibility = !hasTextContent ? View.INVISIBLE : View.VISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, adCallToActionVisibility, nativeAd2, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd2.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
