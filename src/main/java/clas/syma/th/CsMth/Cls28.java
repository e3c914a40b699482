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

import app.ads.SecondAdClickListener;
import app.ads.InterstitialAdListenerOne;
import app.ads.NativeAdListenerTwo;
import app.ads.InstallMessageHandlerB;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;
import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls28 extends AppCompatActivity {
    public LoadingDialog dialogHelper;
    public NetworkStatus networkChecker;
    public PrefsStore appSettings;
    public AdRequester apiClient;
    public DeviceInfo deviceInfoProvider;
    public Context context;
    public String adType;
    public String url;
    public String adTask;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdContainer;
    public LinearLayout fbAdLayout;
    public InterstitialAd interstitialAd;
    public WebView webView;
    public LinearLayout bottomAdsLayout;
    public ProgressBar progressBar;
    public int countdownSeconds;
    public String secondText;
    public CountDownTimer countDownTimer;
    public boolean timerStarted = false;
    public boolean enabled = true;
    public int progressCount = 0;
    public int pos;
    public int installValue = 0;
    public int targetPos;
    public int actionType = 1;

    public boolean cancelOnResume = false;

    public String signKey;
    public String userId;
    public String sessionKey;
    public String clientKey;

    public InstallReceiver packageReceiver;
    public Handler handler;

    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    public final void inflateNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls28.this);

        nativeAdContainer = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls28.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        int visibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        List<View> viewList = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd, sponsoredLabel, nativeAdTitle);
        viewList.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, viewList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (appSettings.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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
        context = Cls28.this;
        appSettings = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfoProvider = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (appSettings.isLogin()) {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondText = extras.getString("second");
            }
            url = extras.getString("urll");
            pos = extras.getInt("pos");
        }

        StringBuilder baseUri = AdUtils.newBuilder("file:///android_asset/");
        String pageUrl = url;
        android.webkit.WebView targetView = webView;
        AdUtils.appendAndLoad(baseUri, pageUrl, targetView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = this.webView.getSettings();
        android.webkit.WebSettings.RenderPriority highPriority = android.webkit.WebSettings.RenderPriority.HIGH;
        settings.setRenderPriority(highPriority);
        int sdk;
        sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        userId = appSettings.getUserId();
        sessionKey = appSettings.getUserName();
        clientKey = appSettings.getCount();
        // key that is hashed into the report request's signature
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(InstallReceiver.hashPrefix);
        keyBuilder.append(userId);
        keyBuilder.append("2fp");
        signKey = AdUtils.appendAndBuild(keyBuilder, sessionKey, "y1oI");

        // position of the item the ad task belongs to, derived from stored settings
        targetPos = AdUtils.finalPosition(appSettings,
                AdUtils.adjustPosition(appSettings,
                        AdUtils.offsetPosition(appSettings,
                                AdUtils.basePosition(appSettings))));
        if (appSettings.isLogin() && (pos == targetPos)) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCount);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCount);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    countdownSeconds = Integer.parseInt(secondText);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkChecker.isNetworkAvailable()) {
            if (appSettings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && (!appSettings.getFbBannerCode().equalsIgnoreCase(""))) {
                        AdView adViewObj = new AdView(this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adViewObj);
                        adViewObj.loadAd();
                        AdListener adListener = new SecondAdClickListener(Cls28.this);
                        adViewObj.setAdListener(adListener);
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, appSettings.getFbInterCode());
                        InterstitialAdListener interstitialListener = new InterstitialAdListenerOne(Cls28.this);
                        interstitialAd.setAdListener(interstitialListener);
                        Cls28.this.loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdLayout.setVisibility(View.VISIBLE);
                    if (!appSettings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, appSettings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdListenerTwo(Cls28.this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!appSettings.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adViewObj = new AdView(this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adViewObj);
                    adViewObj.loadAd();
                }
            }
        }

    }

    public void showInterstitialAd() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler uiHandler = AdUtils.newLoaderHandler(dialogHelper);
                Runnable showTask = new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                };
                uiHandler.postDelayed(showTask, 500L);
            }
        }
    }

    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    public final void registerPackageReceiver() {
        try {
            Handler.Callback installCallback = new InstallMessageHandlerB(Cls28.this);
            handler = new android.os.Handler(installCallback);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appSettings.isLogin() && (pos == targetPos)) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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

    public final void startCountdown() {
        countDownTimer = new android.os.CountDownTimer((countdownSeconds * 1000), 1000) {
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();
                        reportAction("", 0);
                        if (adTask.equalsIgnoreCase("view")) {
                            android.widget.Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", android.widget.Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTick(long millisUntilFinished) {
                ++progressCount;
                int total = countdownSeconds;
                int interval = 1000;
                android.widget.ProgressBar targetBar = progressBar;

                int newValue = progressCount * 100;

                AdUtils.updateProgress(total, interval, interval, newValue, targetBar);
            }
        }.start();
    }

    public void reportAction(String region, double score) {
        String signature = appSettings.md5(signKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        long timestamp = AdUtils.putPairsAndTime(params, "rfLKI", clientKey, "WCZ", signature);
        String formatted = AdRequester.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss");
        params.put("LdJs", formatted);

        if (adTask.equalsIgnoreCase("view")) {
            int finalAction = actionType;
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), finalAction, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), actionType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            int val = installValue;
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), val, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", region, ""), score, params, "Yx2mHPjL");
        }

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(String s) {
                try {
                    if (s != null) {
                        dialogHelper.dialog.dismiss();
                        if (!s.equalsIgnoreCase("")) {
                            JSONObject jsonObj = new JSONObject(s);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    String message = jsonObj.getString("clas_d_msg");
                                    dialogHelper.showToast(message);
                                } else {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("");
                                    sb.append(jsonObj.getString("clas_msg"));
                                    String message = sb.toString();
                                    dialogHelper.showToast(message);
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    String countValue = jsonObj.getString("clas_t_cnt");
                                    appSettings.setSuccVideo(countValue);
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    String message = "" + jsonObj.getString("clas_msg");
                                    dialogHelper.showToast(message);
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    String msg = "" + jsonObj.getString("clas_d_msg");
                                    dialogHelper.showToast(msg);
                                } else {
                                    String msg = "" + jsonObj.getString("clas_msg");
                                    dialogHelper.showToast(msg);
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        };

        apiClient.sendRequest("today", params,
                deviceInfoProvider.getDeviceId(context), appSettings.getOthers(), callback);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (cancelOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
