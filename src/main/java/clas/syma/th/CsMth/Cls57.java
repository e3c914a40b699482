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

import app.ads.AdMediaListener;
import app.ads.FourthNativeAdClickListener;
import app.ads.InstallSizeHandlerThree;
import app.ads.InterstitialClickListener;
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

public class Cls57 extends AppCompatActivity {

    // ===============================
    // Core references
    // ===============================
    public Context context;
    public PrefsStore settings;
    public NetworkStatus networkHelper;
    public LoadingDialog dialogHelper;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;

    // ===============================
    // Ads
    // ===============================
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public LinearLayout bottomAdsLayout;
    public LinearLayout fbAdLayout;

    // ===============================
    // UI
    // ===============================
    public WebView webView;
    public ProgressBar progressBar;

    // ===============================
    // Session / Task data
    // ===============================
    public String userId;
    public String userSecret;
    public String appKey;
    public String cipherKey;
    public String adTask;
    public String adType;
    public String secondValue;
    public String url;
    public int pos;
    public int targetPos;

    // ===============================
    // Timer control
    // ===============================
    public CountDownTimer countDownTimer;
    public boolean timerStarted = false;
    public boolean timerPaused = false;
    public boolean enabled = true;
    public int seconds;
    public int tickCount = 0;

    // ===============================
    // Install handling
    // ===============================
    public InstallReceiver installReceiver;

    public Handler handler;
    public int clickType = 1;
    public int installCount = 0;

    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;

    // ===============================
    // Lifecycle
    // ===============================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        // ----------------------------------------------------
        // 1. BASIC CONTEXT & HELPER INITIALIZATION
        // ----------------------------------------------------
        context = this;
        settings = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);

        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        // ----------------------------------------------------
        // 2. UI COMPONENTS INITIALIZATION
        // ----------------------------------------------------
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        // ----------------------------------------------------
        // 3. INTENT EXTRAS (TASK CONTEXT)
        // ----------------------------------------------------
        Bundle extras = getIntent().getExtras();

        // ----------------------------------------------------
        // 4. AD CONTAINER LAYOUTS (Banner / Native)
        // ----------------------------------------------------
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        // ----------------------------------------------------
        // 5. LOAD INTENT DATA
        // ----------------------------------------------------
        if (extras != null) {

            if (settings.isLogin()) {

                // Ad configuration
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");

                // Task data
                adTask = extras.getString("ad_task");
                secondValue = extras.getString("second");
            }

            // Common data (NOT depending on login)
            url = extras.getString("urll");
            pos = extras.getInt("pos");
        }

        // ----------------------------------------------------
        // 6. WEBVIEW SETUP
        // ----------------------------------------------------

        StringBuilder u = AdUtils.newBuilder("file:///android_asset/");

        AdUtils.appendAndLoad(u, url, webView);

        // Performance & UI behavior
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Chrome DevTools inspect සක්‍රීය කිරීම
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // ----------------------------------------------------
        // 7. USER / SESSION DATA FROM PREFS STORE
        // ----------------------------------------------------
        userId = settings.getUserId();
        userSecret = settings.getUserName();
        appKey = settings.getCount();

        // ----------------------------------------------------
        // 8. CIPHER KEY GENERATION
        // ----------------------------------------------------
        cipherKey = AdUtils.appendAndBuild(
                new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"),
                userSecret,
                "y1oI"
        );

        // ----------------------------------------------------
        // 9. POSITION TRACKING (TASK FLOW CONTROL)
        // ----------------------------------------------------

        int ad = AdUtils.basePosition(settings);

        int fb = AdUtils.offsetPosition(settings, ad);

        int appLovin = AdUtils.adjustPosition(settings, fb);

        targetPos = AdUtils.finalPosition(settings, appLovin);

        // ----------------------------------------------------
        // 10. TASK TRACKING (ONLY IF USER IS LOGGED IN AND ON THE TARGET POSITION)
        // ----------------------------------------------------
        if (settings.isLogin() && pos == targetPos) {

            // ---------------- INSTALL TASK ----------------
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            // ---------------- CLICK TASK ----------------
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);
            }

            // ---------------- VIEW TASK (TIMER) ----------------
            if (adTask.equalsIgnoreCase("view")) {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);

                HomePage.viewTaskFailed = false;

                // Timer එක 1 වතාවක් පමණක් ආරම්භ වීම
                if (!timerStarted) {

                    timerStarted = true;
                    seconds = Integer.parseInt(secondValue);

                    // Countdown timer එක ආරම්භ කරයි
                    startCountdown();
                }
            }

        } else {

            // Not logged in or not the target position → hide progress bar
            progressBar.setVisibility(View.GONE);
        }

        // ----------------------------------------------------
        // 11. NETWORK + AD LOADING (ONLY IF NETWORK AVAILABLE)
        // ----------------------------------------------------
        if (networkHelper.isNetworkAvailable()) {

            // ---------------- AUTHENTICATED USER LOGIC ----------------
            if (settings.isLogin()) {

                // -------------------------------------------------
                // 1. BANNER AD HANDLING
                // -------------------------------------------------
                if (adType.equalsIgnoreCase("Banner")) {

                    if (networkHelper.isNetworkAvailable() &&
                            !settings.getFbBannerCode().equalsIgnoreCase("")) {

                        // Banner ad creation
                        AdView bannerAd = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                        // Layout එකට banner view එක add කිරීම
                        bottomAdsLayout.addView(bannerAd);

                        // Ad load කිරීම
                        bannerAd.loadAd();

                        // Attach ad listener
                        bannerAd.setAdListener(new AdMediaListener(this));
                    }
                }

                // -------------------------------------------------
                // 2. FULL (INTERSTITIAL) AD HANDLING
                // -------------------------------------------------
                else if (adType.equalsIgnoreCase("Full")) {

                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {

                        // Interstitial ad creation
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());

                        // Attach ad listener
                        interstitialAd.setAdListener(new InterstitialClickListener(this));

                        // Ad load
                        loadFullAd();
                    }
                }

                // -------------------------------------------------
                // 3. NATIVE AD HANDLING
                // -------------------------------------------------
                else if (adType.equalsIgnoreCase("native")) {

                    // Native ad container එක visible කරයි
                    fbAdLayout.setVisibility(View.VISIBLE);

                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {

                        // Native ad creation
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());

                        // Attach ad listener
                        nativeAd.setAdListener(new FourthNativeAdClickListener(this));

                        // Ad load කිරීම
                        nativeAd.loadAd();
                    }
                }

            }

            // ---------------- GUEST / NOT LOGGED IN USER LOGIC ----------------
            else {

                // Login නොවූ user සඳහා banner ad පමණක් පෙන්වයි
                if (!settings.getFbBannerCode().equalsIgnoreCase("")) {  // Banner ad creation

                    AdView bannerAd = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                    // Ad view එක layout එකට add කිරීම
                    bottomAdsLayout.addView(bannerAd);

                    // Ad load කිරීම
                    bannerAd.loadAd();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // If the timer was paused earlier, cancel and drop it
        if (timerPaused && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // ===============================
    // BACK BUTTON
    // ===============================
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        HomePage.taskScreenOpen = false;

        if (settings.isLogin()) {

            if (adTask.equalsIgnoreCase("view") ||
                    adTask.equalsIgnoreCase("click")) {

                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // ONLY release install components ONCE
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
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

    // ===============================
    // CLEANUP
    // ===============================
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (settings.isLogin() && pos == targetPos) {

            // Stop countdown timer safely
            if (adTask.equalsIgnoreCase("view") ||
                    adTask.equalsIgnoreCase("click")) {

                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // ONLY release install components ONCE
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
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

    // ===============================
    // Closes the screen
    // ===============================
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // ===============================
    // Ads
    // ===============================
    public void showFullAd() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {

            Handler handler = AdUtils.newLoaderHandler(dialogHelper);

            handler.postDelayed(new Runnable() {

                public void run() {

                    dialogHelper.dialog.dismiss();

                    // real interstitial show
                    interstitialAd.show();

                }
            }, 500);
        }

    }

    public void loadFullAd() {
        if (networkHelper.isNetworkAvailable() &&
                !settings.getFbInterCode().equalsIgnoreCase("")) {

            if (!interstitialAd.isAdLoaded())
                interstitialAd.loadAd();
        }
    }

    public final void bindNativeAd(NativeAd ad) {
        ad.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        nativeAdView = (RelativeLayout) inflater.inflate(
                R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer =
                findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon =
                nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =
                nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia =
                nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext =
                nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody =
                nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel =
                nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction =
                nativeAdView.findViewById(R.id.native_ad_call_to_action);

        int visibility = !AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext)
                ? View.INVISIBLE : View.VISIBLE;

        List clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility,
                ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    // ========== Install Receiver ==========
    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InstallSizeHandlerThree(this));
            installReceiver = new InstallReceiver(handler);

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addDataScheme("package");

            registerReceiver(installReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== COUNTDOWN ==========
    public final void startCountdown() {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkHelper.isNetworkAvailable()) {
                        dialogHelper.show2();
                        reportAction("", 0.0);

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
                AdUtils.updateProgress(seconds, 1000, 1000, 100 * tickCount, progressBar);
            }
        };

        countDownTimer.start();
    }

    // =================================================
    // REPORT ACTION
    // =================================================
    public void reportAction(String packageName, double installedSize) {

        String signature = settings.md5(cipherKey);
        HashMap<String, String> map = new HashMap<>();

        map.put("MVqmRNZ", userId);
        map.put("LdJs", AdRequester.formatDate(
                AdUtils.putPairsAndTime(map, "rfLKI", appKey, "WCZ", signature),
                "yyyy-MM-dd HH:mm:ss"

        ));

        // Task-specific fields (view task)
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "0", ""), clickType, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }

        // Task-specific fields (click task)
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "2", ""), clickType, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }

        // Task-specific fields (install task)
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "1", ""), installCount, map, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(map, "b1gxa", packageName, ""), installedSize, map, "Yx2mHPjL");
        }

        apiClient.sendRequest(
                "today",
                map,
                deviceInfo.getDeviceId(context),
                settings.getOthers(),
                new ResultCallback() {

                    @Override
                    public void onResult(String response) {
                        try {

                            if ((response) != null) {
                                dialogHelper.dialog.dismiss();

                                if ((response).equalsIgnoreCase("")) return;

                                JSONObject json = new JSONObject(response);

                                if (adTask.equalsIgnoreCase("click")) {
                                    if (json.getString("Success").equalsIgnoreCase("true")) {
                                        dialogHelper.showToast(json.getString("clas_d_msg"));
                                    } else {
                                        dialogHelper.showToast("" + json.getString("clas_msg"));
                                    }
                                }

                                if (adTask.equalsIgnoreCase("view")) {
                                    if (json.getString("Success").equalsIgnoreCase("true")) {
                                        settings.setSuccVideo(json.getString("clas_t_cnt"));
                                    } else {
                                        HomePage.viewTaskFailed = true;
                                        dialogHelper.showToast("" + json.getString("clas_msg"));
                                    }
                                }


                                if (adTask.equalsIgnoreCase("install")) {
                                    if (json.getString("Success").equalsIgnoreCase("true")) {
                                        dialogHelper.showToast("" + json.getString("clas_d_msg"));
                                    } else {
                                        dialogHelper.showToast("" + json.getString("clas_msg"));
                                    }
                                }
                            } else {
                                dialogHelper.dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        );
    }
}
