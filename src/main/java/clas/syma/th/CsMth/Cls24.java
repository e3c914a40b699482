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

import app.ads.AdObserver2;
import app.ads.InterstitialAdActionRelay;
import app.ads.NativeAdActionRelayB;
import app.ads.PackageSizeHandler;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls24 extends AppCompatActivity {

    public Context context;
    public PrefsStore prefs;
    public NetworkStatus netHelper;

    public LoadingDialog dialogHelper;
    public LinearLayout bottomAdsContainer;

    public AdRequester apiClient;
    public String encryptedKey;
    public String userId;
    public String sessionSalt;
    public String deviceKey;
    public String url, adType, adTask, secondText;
    public DeviceInfo deviceInfo;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public LinearLayout facebookAdContainer;
    public RelativeLayout nativeAdView;
    public Handler handler;
    public NativeAdLayout nativeAdLayout;

    public int position, targetPos;

    public ProgressBar progressBar;
    public CountDownTimer countDownTimer;
    public boolean timerStarted = false;
    public boolean canRetry = true;
    public InstallReceiver packageReceiver;
    public int waitSeconds;
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;
    public WebView webView;

    public int progressCount = 0;
    public boolean cancelOnResume = false;
    public int installCount = 0;
    public int clickCount = 2 - 1;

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

        Bundle bundle = getIntent().getExtras();

        bottomAdsContainer = findViewById(R.id.bottom_ads);
        facebookAdContainer = findViewById(R.id.fb_layout);

        if (bundle != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                secondText = bundle.getString("second");
            }
            url = bundle.getString("urll");
            position = bundle.getInt("pos");
        }

        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable Google DevTools
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = prefs.getUserId();
        sessionSalt = prefs.getUserName();
        deviceKey = prefs.getCount();
        encryptedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionSalt,
                "y1oI");
        int firstLimit = AdUtils.basePosition(prefs);
        int secondLimit = AdUtils.offsetPosition(prefs, firstLimit);
        int thirdLimit = AdUtils.adjustPosition(prefs, secondLimit);
        targetPos = AdUtils.finalPosition(prefs, thirdLimit);
        // progress bar handling
        if (prefs.isLogin() && position == targetPos) {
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
                    waitSeconds = Integer.parseInt(secondText);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (netHelper.isNetworkAvailable()) {

            if (prefs.isLogin()) {

                if (adType.equalsIgnoreCase("Banner")) {

                    if (netHelper.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {

                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(Cls24.this, prefs.getFbBannerCode(),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        bottomAdsContainer.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdObserver2(Cls24.this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(Cls24.this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdActionRelay(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {

                    facebookAdContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(Cls24.this, prefs.getFbNativeCode());
                        NativeAdActionRelayB nativeAdActionRelay = new NativeAdActionRelayB(this);
                        nativeAd.setAdListener(nativeAdActionRelay);
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(Cls24.this, prefs.getFbBannerCode(),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    bottomAdsContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                // Release per-action timer
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            // Release package install receiver
            try {
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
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
        if (prefs.isLogin()) {
            if (position == targetPos) {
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
        if (cancelOnResume) {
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

    public void showInterstitialAfterDelay() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler handler = AdUtils.newLoaderHandler(dialogHelper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }

        }
    }

    public void loadInterstitial() {

        if (netHelper.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void inflateNativeAd(com.facebook.ads.NativeAd nativeAd) {

        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls24.this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls24.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        boolean hasContent = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        // Connect the clickable views
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, hasContent ? View.VISIBLE : View.INVISIBLE,
                nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon, clickableViews);
    }

    public final void registerPackageReceiver() {
        try {

            handler = new Handler(new PackageSizeHandler(Cls24.this));
            packageReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        countDownTimer = new CountDownTimer(waitSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressCount++;
                AdUtils.updateProgress(waitSeconds, 1000, 1000, progressCount * 100, progressBar);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (netHelper.isNetworkAvailable()) {
                        dialogHelper.show2();
                        reportAction("", 0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportAction(String pkg, double size) {
        String hash = prefs.md5(encryptedKey);
        HashMap<String, String> data = new HashMap<>();
        data.put("MVqmRNZ", userId);
        String ts = AdRequester.formatDate(AdUtils.putPairsAndTime(data, "rfLKI", deviceKey, "WCZ", hash), "yyyy-MM-dd HH:mm:ss");
        data.put("LdJs", ts);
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
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(data, "b1gxa", pkg, ""), size, data, "Yx2mHPjL");
        }

        apiClient.sendRequest("today", data, deviceInfo.getDeviceId(context),
                prefs.getOthers(), new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            if (result != null) {
                                dialogHelper.dialog.dismiss();

                                if (!result.equalsIgnoreCase("")) {
                                    JSONObject o = new JSONObject(result);
                                    if (adTask.equalsIgnoreCase("click")) {

                                        if (o.getString("Success").equalsIgnoreCase("true")) {
                                            dialogHelper.showToast(o.getString("clas_d_msg"));
                                        } else {
                                            dialogHelper.showToast("" + o.getString("clas_msg"));
                                        }
                                    }

                                    if (adTask.equalsIgnoreCase("view")) {
                                        if (o.getString("Success").equalsIgnoreCase("true")) {
                                            prefs.setSuccVideo(o.getString("clas_t_cnt"));
                                        } else {
                                            HomePage.viewTaskFailed = true;
                                            dialogHelper.showToast("" + o.getString("clas_msg"));
                                        }
                                    }

                                    if (adTask.equalsIgnoreCase("install")) {
                                        if (o.getString("Success").equalsIgnoreCase("true")) {
                                            dialogHelper.showToast("" + o.getString("clas_d_msg"));
                                        } else {
                                            dialogHelper.showToast("" + o.getString("clas_msg"));
                                        }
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
}
