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

import app.ads.FifthAdClickListener;
import app.ads.InterstitialAdListenerFour;
import app.ads.NativeClickAdListener;
import app.ads.InstallMessageHandlerE;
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

public class Cls9 extends AppCompatActivity {
    public InstallReceiver installReceiver;
    public Handler installHandler;
    public String adType, adTask, sessionToken;
    public String encryptedKey;
    public Context context;
    public PrefsStore settings;
    public int installCount = 0;
    public NetworkStatus networkChecker;
    public LinearLayout bottomAdsLayout, fbAdsLayout;
    public int timeLimitSeconds, tickCount = 0;
    public boolean timerPaused = false, timerStarted = false, firstRun = true;
    public String userId, deviceId, pageUrl, secondParam;
    public LoadingDialog loadingDialog;
    public AdRequester apiClient;

    public DeviceInfo deviceInfo;
    public int position, targetPosition, clickCount = 1;
    public WebView webView;
    public ProgressBar progressBar;
    public CountDownTimer countDownTimer;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public boolean receiverUnregistered = false, handlerReleased = false;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        settings = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (settings.isLogin()) {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondParam = extras.getString("second");
            }
            pageUrl = extras.getString("urll");
            position = extras.getInt("pos");
        }
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), pageUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        userId = settings.getUserId();
        deviceId = settings.getUserName();
        sessionToken = settings.getCount();
        encryptedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), deviceId, "y1oI");
        int base = AdUtils.basePosition(settings);
        int shifted = AdUtils.offsetPosition(settings, base);
        targetPosition = AdUtils.finalPosition(settings, AdUtils.adjustPosition(settings, shifted));
        // The ad task progress only runs on the page at the task's target position
        if (settings.isLogin() && position == targetPosition) {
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
                    timeLimitSeconds = Integer.parseInt(secondParam);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (networkChecker.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !settings.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new FifthAdClickListener(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdListenerFour(this));
                        loadFullAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeClickAdListener(this));
                        nativeAd.loadAd();
                    }
                }
            } else if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView2 = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsLayout.addView(adView2);
                adView2.loadAd();
            }
        }
    }

    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;

    public final void populateNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        boolean textBound = AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        int visibility = 0;
        if (!textBound) {
            visibility = 4;
        }
        List list = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, ad, sponsoredLabel, nativeAdTitle);
        list.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, list);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        if (settings.isLogin() && position == targetPosition) {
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
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        if (timerPaused && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (settings.isLogin()) {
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
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showFullAd() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Cls9.this.loadingDialog.dialog.dismiss();
                    Cls9.this.interstitialAd.show();
                }
            }, 500L);
        }
    }

    public void loadFullAd() {
        if (networkChecker.isNetworkAvailable() && !settings.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallMessageHandlerE(this));
            installReceiver = new InstallReceiver(installHandler);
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
        int i = timeLimitSeconds;
        countDownTimer = new CountDownTimer(i * 1000, 1000L) {
            @Override // android.os.CountDownTimer
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        loadingDialog.show2();
                        sendReport("", 0.0d);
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

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                tickCount++;
                ProgressBar bar = progressBar;
                AdUtils.updateProgress(timeLimitSeconds, 1000, 1000, tickCount * 100, bar);
            }
        }.start();
    }

    public void sendReport(String selectedReason, double selectedPercentage) {
        String hashKey = settings.md5(encryptedKey);
        HashMap<String, String> data = new HashMap<>();
        data.put("MVqmRNZ", userId);
        data.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(data, "rfLKI", sessionToken, "WCZ", hashKey), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(data, "9DCxAgvX", "0", ""), clickCount, data, "pgAGk0");
            data.put("b1gxa", "");
            data.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(data, "9DCxAgvX", "2", ""), clickCount, data, "pgAGk0");
            data.put("b1gxa", "");
            data.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(data, "9DCxAgvX", "1", ""), installCount, data, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(data, "b1gxa", selectedReason, ""), selectedPercentage, data, "Yx2mHPjL");
        }
        apiClient.sendRequest("today", data, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String s) {
                try {
                    if (s != null) {
                        loadingDialog.dialog.dismiss();
                        if (!s.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(s);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    settings.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + jsonObject.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
