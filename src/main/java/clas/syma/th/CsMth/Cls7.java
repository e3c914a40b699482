package clas.syma.th.CsMth;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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

import app.ads.BannerAdHandlerFive;
import app.ads.InterstitialAdNotifier;
import app.ads.NativeInstallClickAdListenerB;
import app.ads.InstallProgressHandlerE;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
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

public class Cls7 extends AppCompatActivity {

    public Context context;
    public ProgressBar progressBar;
    public WebView webView;
    public int seconds, installType = 0, actionType = 1, targetPosition;
    public String url, secondsText, adType, adTask, userId, apiKey, signKey, secretKey;
    public CountDownTimer countDownTimer;
    public boolean countdownStarted = false, canRun = true, stopTimerOnResume = false;
    public int tickCount = 0;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public LinearLayout bottomAdsLayout, fbAdLayout;
    public PrefsStore appSettings;
    public LoadingDialog progressDialogHelper;
    public int position;
    public InstallReceiver packageReceiver;
    public DeviceInfo deviceInfo;
    public NetworkStatus networkChecker;
    public AdRequester apiClient;
    public Handler handler;
    public boolean packageReceiverReleased = false, handlerReleased = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;

        appSettings = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        progressDialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle result = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        if (result != null) {

            if (appSettings.isLogin()) {

                adType = AdUtils.readAdExtras(result, "ad_id", "ad_from", "ad_type");
                adTask = result.getString("ad_task");
                secondsText = result.getString("second");

            }

            url = result.getString("urll");
            position = result.getInt("pos");

        }

        StringBuilder baseUrl = AdUtils.newBuilder("file:///android_asset/");
        String data = url;

        AdUtils.appendAndLoad(baseUrl, data, webView);

        WebSettings settings = this.webView.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = appSettings.getUserId();
        secretKey = appSettings.getUserName();
        signKey = appSettings.getCount();
        apiKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), secretKey, "y1oI");

        // Position of the list item that carries the ad task
        int first = AdUtils.basePosition(appSettings);
        int second = AdUtils.offsetPosition(appSettings, first);
        int third = AdUtils.adjustPosition(appSettings, second);
        targetPosition = AdUtils.finalPosition(appSettings, third);

        if (appSettings.isLogin() && position == targetPosition) {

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

                if (!countdownStarted) {
                    countdownStarted = true;
                    seconds = Integer.parseInt(secondsText);
                    startCountdown();
                }

            }

        } else {

            progressBar.setVisibility(View.GONE);

        }

        if (networkChecker.isNetworkAvailable()) {

            if (appSettings.isLogin()) {

                if (adType.equalsIgnoreCase("Banner")) {

                    if (networkChecker.isNetworkAvailable()) {

                        if (!appSettings.getFbBannerCode().equalsIgnoreCase("")) {

                            AdView mAdView = new AdView(this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            // Add the ad view to your activity layout
                            bottomAdsLayout.addView(mAdView);
                            // Request an ad
                            mAdView.loadAd();
                            mAdView.setAdListener(new BannerAdHandlerFive(this));

                        }
                    }

                } else if (adType.equalsIgnoreCase("Full")) {

                    if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {

                        interstitialAd = new InterstitialAd(this, appSettings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdNotifier(this));
                        loadInterstitialAd();

                    }

                } else if (adType.equalsIgnoreCase("native")) {

                    fbAdLayout.setVisibility(View.VISIBLE);

                    if (!appSettings.getFbNativeCode().equalsIgnoreCase("")) {

                        nativeAd = new NativeAd(this, appSettings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeInstallClickAdListenerB(this));
                        nativeAd.loadAd();

                    }

                }

            } else {

                if (!appSettings.getFbBannerCode().equalsIgnoreCase("")) {

                    AdView mAdView = new AdView(this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    bottomAdsLayout.addView(mAdView);
                    // Request an ad
                    mAdView.loadAd();

                }

            }

        }

    }

    public final void inflateNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);

        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);

        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);

        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);

        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);

        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);

        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);

        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);

        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        HomePage.taskScreenOpen = false;

        if (appSettings.isLogin()) {

            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {

                try {

                    if (countdownStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                } catch (Exception ignored) {

                }

            }

            try {
                if (packageReceiver != null && !packageReceiverReleased) {
                    packageReceiverReleased = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }

                try {
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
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
    public void onDestroy() {

        super.onDestroy();

        if (appSettings.isLogin()) {

            if (position == targetPosition) {

                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {

                    try {

                        if (countdownStarted && countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }

                    } catch (Exception ignored) {

                    }

                }

                try {
                    if (packageReceiver != null && !packageReceiverReleased) {
                        packageReceiverReleased = true;
                        unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }

                    try {
                        if (handler != null && !handlerReleased) {
                            handlerReleased = true;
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

    }

    @Override
    public void onResume() {

        super.onResume();

        if (stopTimerOnResume && countDownTimer != null) {

            countDownTimer.cancel();
            countDownTimer = null;

        }

    }

    @Override
    public boolean onSupportNavigateUp() {

        finish();
        return true;

    }

    public void showInterstitial() {

        if (!Cls7.this.isFinishing() && interstitialAd.isAdLoaded()) {

            AdUtils.newLoaderHandler(progressDialogHelper).postDelayed(new Runnable() {

                @Override
                public void run() {

                    progressDialogHelper.dialog.dismiss();
                    interstitialAd.show();

                }

            }, 500);

        }

    }

    public void loadInterstitialAd() {

        if (networkChecker.isNetworkAvailable()) {

            if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {

                if (interstitialAd.isAdLoaded()) {
                    return;
                }

                interstitialAd.loadAd();

            }

        }

    }

    // Listens for newly installed packages
    public final void registerPackageReceiver() {

        try {

            handler = new Handler(new InstallProgressHandlerE(this));

            packageReceiver = new InstallReceiver(handler);

            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            intentFilter.addDataScheme("package");

            registerReceiver(packageReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startCountdown() {

        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                tickCount += 1;
                AdUtils.updateProgress(seconds, 1000, 1000, tickCount * 100, progressBar);

            }

            @Override
            public void onFinish() {

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {

                    if (networkChecker.isNetworkAvailable()) {

                        progressDialogHelper.show2();

                        reportEvent("", 0);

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

    public void reportEvent(String description, double cost) {

        String transformedKey = appSettings.md5(apiKey);

        HashMap<String, String> params = new HashMap<>();

        params.put("MVqmRNZ", userId);

        String currentTimestamp = AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", signKey, "WCZ", transformedKey), "yyyy-MM-dd HH:mm:ss");
        params.put("LdJs", currentTimestamp);

        if (adTask.equalsIgnoreCase("view")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), actionType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");

        }

        if (adTask.equalsIgnoreCase("click")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), actionType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");

        }

        if (adTask.equalsIgnoreCase("install")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installType, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", description, ""), cost, params, "Yx2mHPjL");

        }

        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), appSettings.getOthers(), new ResultCallback() {

            @Override
            public void onResult(String response) {

                try {

                    if (response != null) {

                        progressDialogHelper.dialog.dismiss();

                        if (!response.equalsIgnoreCase("")) {

                            JSONObject responseJson = new JSONObject(response);

                            if (adTask.equalsIgnoreCase("click")) {

                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {

                                    progressDialogHelper.showToast(responseJson.getString("clas_d_msg"));

                                } else {

                                    progressDialogHelper.showToast("" + responseJson.getString("clas_msg"));

                                }

                            }

                            if (adTask.equalsIgnoreCase("view")) {

                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {

                                    appSettings.setSuccVideo(responseJson.getString("clas_t_cnt"));

                                } else {

                                    HomePage.viewTaskFailed = true;
                                    progressDialogHelper.showToast("" + responseJson.getString("clas_msg"));

                                }

                            }

                            if (adTask.equalsIgnoreCase("install")) {

                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {

                                    progressDialogHelper.showToast("" + responseJson.getString("clas_d_msg"));

                                } else {

                                    progressDialogHelper.showToast("" + responseJson.getString("clas_msg"));

                                }

                            }

                        }

                    } else {

                        progressDialogHelper.dialog.dismiss();

                    }

                } catch (Exception ignored) {

                }

            }

        });

    }

}
