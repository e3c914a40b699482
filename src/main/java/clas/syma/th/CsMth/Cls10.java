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

import app.ads.ClickAdListenerAlt;
import app.ads.InterstitialClickListener2;
import app.ads.NativeClickAdListenerAlt;
import app.ads.InstallHandler;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls10 extends AppCompatActivity {

    public LinearLayout bottomAdsContainer, fbAdsContainer;
    public String url, taskType, waitSeconds, adType;
    public int position, targetPosition;
    public CountDownTimer countDownTimer;
    public Context context;
    public NetworkStatus networkChecker;
    public WebView webView;
    public int waitTime;
    public Handler handler;
    public ProgressBar progressBar;
    public PrefsStore prefs;
    public InstallReceiver installReceiver;
    public LoadingDialog dialogHelper;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    public String userId, secret, dateKey, requestKey;
    public boolean timerStarted = false;
    public boolean enabled = true;
    public int progressTicks = 0;
    public boolean paused = false;
    public int installCount = 0;
    public int clickCount = 1;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;


    public boolean receiverRegistered = false;
    public boolean handlerReleased = false;

    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, (NativeAdLayout) nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE,
                nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (installReceiver != null && !receiverRegistered) {
                    receiverRegistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
                        this.handler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(this.context);
        dialogHelper = new LoadingDialog(this.context);
        apiClient = new AdRequester(this.context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);


        webView = findViewById(R.id.webview3);

        Bundle ad = getIntent().getExtras();


            bottomAdsContainer = findViewById(R.id.bottom_ads);
            fbAdsContainer = findViewById(R.id.fb_layout);

            if (ad != null) {
                if (prefs.isLogin()) {
                    adType = AdUtils.readAdExtras(ad, "ad_id", "ad_from", "ad_type");
                    taskType = ad.getString("ad_task");
                    waitSeconds = ad.getString("second");
                }
                url = ad.getString("urll");
                position = ad.getInt("pos");
            }


        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        secret = prefs.getUserName();
        dateKey = prefs.getCount();

        requestKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), secret, "y1oI");

        int d = AdUtils.basePosition(prefs);
        int e = AdUtils.offsetPosition(prefs, d);
        int f = AdUtils.adjustPosition(prefs, e);
        targetPosition = AdUtils.finalPosition(prefs, f);

        if (prefs.isLogin() && position == targetPosition) {

            if (taskType.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            if (taskType.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
            }

            if (taskType.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
                HomePage.viewTaskFailed = false;

                if (!timerStarted) {
                    timerStarted = true;
                    waitTime = Integer.parseInt(waitSeconds);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {

                if (adType.equalsIgnoreCase("Banner")) {

                    if (networkChecker.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView fbBannerAd = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsContainer.addView(fbBannerAd);
                        fbBannerAd.loadAd();
                        AdListener listener = new ClickAdListenerAlt(this);
                        fbBannerAd.setAdListener(listener);
                    }

                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {

                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialClickListener2(this));
                        loadInterstitialAd();
                    }

                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdsContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {

                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        NativeAdListener nad = new NativeClickAdListenerAlt(this);
                        nativeAd.setAdListener(nad);
                        nativeAd.loadAd();

                    }

                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView fbBannerAd = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsContainer.addView(fbBannerAd);
                    fbBannerAd.loadAd();
                }
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefs.isLogin() && position == targetPosition) {
            if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (installReceiver != null && !receiverRegistered) {
                    receiverRegistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
                        this.handler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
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

    public void showInterstitialAd() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {

                Handler v = AdUtils.newLoaderHandler(dialogHelper);
                v.postDelayed(new Runnable() {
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
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerInstallReceiver() {

        try {
            this.handler = new Handler(new InstallHandler(this));
            installReceiver = new InstallReceiver(handler);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        countDownTimer = new CountDownTimer(waitTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                AdUtils.updateProgress(waitTime, 1000, 1000, progressTicks * 100, progressBar);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();
                        reportTask("", 0.0);

                        if (taskType.equalsIgnoreCase("view")) {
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


    public void reportTask(String packageName, double price) {
        String postData = prefs.md5(requestKey);
        HashMap<String, String> digestInfo = new HashMap<>();
        digestInfo.put("MVqmRNZ", userId);
        digestInfo.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(digestInfo, "rfLKI", dateKey, "WCZ", postData), "yyyy-MM-dd HH:mm:ss"));
        if (taskType.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(digestInfo, "9DCxAgvX", "0", ""), clickCount, digestInfo, "pgAGk0");
            digestInfo.put("b1gxa", "");
            digestInfo.put("Yx2mHPjL", "");
        }
        if (taskType.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(digestInfo, "9DCxAgvX", "2", ""), clickCount, digestInfo, "pgAGk0");
            digestInfo.put("b1gxa", "");
            digestInfo.put("Yx2mHPjL", "");
        }
        if (taskType.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(digestInfo, "9DCxAgvX", "1", ""), installCount, digestInfo, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(digestInfo, "b1gxa", packageName, ""), price, digestInfo, "Yx2mHPjL");
        }
        apiClient.sendRequest("today", digestInfo, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    if (response != null) {
                        dialogHelper.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject json = new JSONObject(response);

                            if (taskType.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(json.getString("clas_d_msg"));

                                } else {
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }

                            if (taskType.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    prefs.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (taskType.equalsIgnoreCase("install")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + json.getString("clas_d_msg"));

                                } else {
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }); // send request

    }

}
