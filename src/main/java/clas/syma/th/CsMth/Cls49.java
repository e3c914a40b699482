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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.AdClickMonitor;
import app.ads.InstallSizeHandlerTwo2;
import app.ads.InterstitialClickListener4;
import app.ads.NativeAdMediaListener2;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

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

import shared.gen.outline.calls.AdUtils;

import org.json.JSONObject;

public class Cls49 extends AppCompatActivity {

    public PrefsStore sessionPrefs;
    public WebView webView;

    public String url;
    public ProgressBar progressBar;
    public CountDownTimer countDownTimer;

    public String adTask;
    public int position;
    public boolean timerStarted = false;
    public Context context;
    public NetworkStatus networkChecker;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout bottomAdsContainer,fbAdContainer;
    public RelativeLayout adContentView;
    public InterstitialAd interstitialAd;
    public String adType;
    public String secondValue;
    public LoadingDialog dialogHelper;
    public AdRequester serverApi;

    public boolean isEnabled = true;
    public int tickCount = 0;
    public boolean cancelOnResume = false;
    public int targetPosition;

    public int installReportType = 0;
    public int viewReportType = 1;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    public DeviceInfo deviceInfo;
    public String userId, sessionKey, reportKey, appToken;
    public int waitSeconds;
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionPrefs.isLogin() && position == targetPosition) {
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
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true; // 立即设置
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
                    }
                } catch (Exception clas_safe) {
                    clas_safe.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen=false;
        if (sessionPrefs.isLogin()) {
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
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true; // 立即设置
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
                    }
                } catch (Exception clas_safe) {
                    clas_safe.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_web_view);
        context = this;

        sessionPrefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        serverApi = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();
        bottomAdsContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);

        if (extras != null) {
            if (sessionPrefs.isLogin()) {
                this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                this.adTask = extras.getString("ad_task");
                this.secondValue = extras.getString("second");
            }
            this.url = extras.getString("urll");
            this.position = extras.getInt("pos");
        }

        String baseUrl = "file:///android_asset/";
        AdUtils.appendAndLoad(AdUtils.newBuilder(baseUrl), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = sessionPrefs.getUserId();
        sessionKey = sessionPrefs.getUserName();
        appToken = sessionPrefs.getCount();
        StringBuilder keyKey = new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp");
        reportKey = AdUtils.appendAndBuild(keyKey, sessionKey, "y1oI");
        // Position of the page that carries the current ad task
        targetPosition = AdUtils.finalPosition(sessionPrefs, AdUtils.adjustPosition(sessionPrefs, AdUtils.offsetPosition(sessionPrefs, AdUtils.basePosition(sessionPrefs))));

        if (sessionPrefs.isLogin() && position == targetPosition) {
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
                HomePage.viewTaskFailed=false;
                if (!timerStarted) {
                    timerStarted = true;
                    waitSeconds = Integer.parseInt(secondValue);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkChecker.isNetworkAvailable()) {
            if (sessionPrefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsContainer.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickMonitor(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, sessionPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialClickListener4(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!sessionPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, sessionPrefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdMediaListener2(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable() && !sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public void showInterstitialDelayed() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler handler = AdUtils.newLoaderHandler(dialogHelper);
                Runnable showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                };
                handler.postDelayed(showRunnable, 500);
            }
        }
    }

    public final void renderNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adContentView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adContentView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adContentView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContentView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContentView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContentView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContentView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContentView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContentView.findViewById(R.id.native_ad_call_to_action);
        int visibility = View.VISIBLE;
        if (!AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext)) {
            visibility = View.INVISIBLE;
        }
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adContentView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // 注册安装接收器
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallSizeHandlerTwo2(this));
            installReceiver = new InstallReceiver(installHandler);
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
        countDownTimer = new CountDownTimer(waitSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();
                        submitReport("", 0.0);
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

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                AdUtils.updateProgress(waitSeconds, 1000, 1000, (tickCount * 100), progressBar);
            }
        }.start();
    }

    public void submitReport(String packageName, double downloadSize) {
        String checkSum = sessionPrefs.md5(reportKey);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("MVqmRNZ", userId);
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String currentDate = AdRequester.formatDate(AdUtils.putPairsAndTime(dataMap, "rfLKI", appToken, "WCZ", checkSum), dateFormat);
        dataMap.put("LdJs", currentDate);

        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataMap, "9DCxAgvX", "0", ""), viewReportType, dataMap, "pgAGk0");
            dataMap.put("b1gxa", "");
            dataMap.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataMap, "9DCxAgvX", "2", ""), viewReportType, dataMap, "pgAGk0");
            dataMap.put("b1gxa", "");
            dataMap.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataMap, "9DCxAgvX", "1", ""), installReportType, dataMap, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(dataMap, "b1gxa", packageName, ""), downloadSize, dataMap, "Yx2mHPjL");
        }

        serverApi.sendRequest("today", dataMap, this.deviceInfo.getDeviceId(context), sessionPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    if (response != null) {
                        dialogHelper.dialog.dismiss();
                        if (response.equalsIgnoreCase("")) {
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(response);
                        if (adTask.equalsIgnoreCase("click")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                dialogHelper.showToast(jsonObject.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                            }
                        }

                        if (adTask.equalsIgnoreCase("view")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                sessionPrefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                            } else {
                                HomePage.viewTaskFailed=true;
                                dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                            }
                        }

                        if (adTask.equalsIgnoreCase("install")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                dialogHelper.showToast("" + jsonObject.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
