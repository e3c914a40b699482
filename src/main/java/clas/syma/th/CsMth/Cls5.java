package clas.syma.th.CsMth;

import android.content.Context;
import android.content.Intent;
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

import app.ads.BannerAdHandlerFour;
import app.ads.InterstitialAdMonitor2;
import app.ads.NativeInstallClickAdListener;
import app.ads.InstallProgressHandlerD;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import shared.gen.outline.calls.AdUtils;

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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls5 extends AppCompatActivity {
    public WebView webView;
    public Context context;
    public DeviceInfo deviceInfo;
    public PrefsStore prefs;
    public NetworkStatus networkChecker;
    public LoadingDialog messageDialog;
    public ProgressBar progressBar;
    public String adTask, adType, userId, secret, appKey, secondsText, url;
    public Handler handler;
    public InstallReceiver installReceiver;
    public CountDownTimer countdownTimer;
    public int seconds, pos, targetPosition;
    public AdRequester apiClient;

    public boolean timerStarted = false;
    public boolean enabled = true;
    public String signKey;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout bottomAdLayout;
    public LinearLayout fbAdLayout;
    public InterstitialAd interstitialAd;
    public RelativeLayout nativeAdContainer;
    public int tickCount = 0;
    public boolean cancelOnResume = false;
    public int installCount = 0;
    public int viewCount = 1;

    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    public final void populateNativeAd(final NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdContainer = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);

        LinearLayout offerContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls5.this, nativeAd, nativeAdLayout);
        offerContainer.removeAllViews();
        offerContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        boolean hasText = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        List<View> clickables = AdUtils.bindCallToAction(nativeAdCallToAction, hasText ? View.VISIBLE : View.INVISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickables.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickables);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        handler = null;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        messageDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);

        webView = findViewById(R.id.webview3);
        Bundle intent = getIntent().getExtras();
        bottomAdLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        if (intent != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(intent, "ad_id", "ad_from", "ad_type");
                adTask = intent.getString("ad_task");
                secondsText = intent.getString("second");
            }
            url = intent.getString("urll");
            pos = intent.getInt("pos");
        }


        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        userId = prefs.getUserId();
        secret = prefs.getUserName();
        appKey = prefs.getCount();

        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), secret, "y1oI");

        // the ad task only runs on the page at the position derived from the stored prefs
        int seed = AdUtils.basePosition(prefs);
        int mixed = AdUtils.offsetPosition(prefs, seed);
        int hashed = AdUtils.adjustPosition(prefs, mixed);
        targetPosition = AdUtils.finalPosition(prefs, hashed);

        if (!prefs.isLogin() || pos != targetPosition) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);
            }

            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);
                HomePage.viewTaskFailed = false;

                if (!timerStarted) {
                    timerStarted = true;
                    seconds = Integer.parseInt(secondsText);
                    startCountdown();
                }
            }
        }


        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(Cls5.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new BannerAdHandlerFour(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(Cls5.this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdMonitor2(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdLayout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(Cls5.this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeInstallClickAdListener(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(Cls5.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefs.isLogin() && pos == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        handler = null;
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
        if (cancelOnResume && countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showInterstitial() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable() &&
                !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InstallProgressHandlerD(this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tickCount = tickCount + 1;
                AdUtils.updateProgress(seconds, 1000, 1000, tickCount * 100, progressBar);

            }

            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkChecker.isNetworkAvailable()) {
                        messageDialog.show2();
                        reportAction("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "network is not available", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportAction(final String value, final double d) {
        String secretKey = prefs.md5(signKey);

        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        String formattedTimestamp = AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", appKey, "WCZ", secretKey), "yyyy-MM-dd HH:mm:ss");
        params.put("LdJs", formattedTimestamp);


        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCount, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", value, ""), d, params, "Yx2mHPjL");
        }

        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    if (response != null) {
                        messageDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject j = new JSONObject(response);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (j.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(j.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + j.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (j.getString("Success").equalsIgnoreCase("true")) {
                                    prefs.setSuccVideo(j.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast("" + j.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (j.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast("" + j.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + j.getString("clas_msg"));
                                }

                            }
                        }
                    } else {
                        messageDialog.dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
