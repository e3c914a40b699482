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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.AdClickListenerCls35;
import app.ads.InstallProgressHandler2;
import app.ads.InterstitialAdTracker;
import app.ads.NativeAdMonitor;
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

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that shows a page from the app's assets in a WebView and, when tasks are enabled and
 * this page's position matches taskPosition, runs a view, click or install task and reports it to
 * the server.
 */
public class Cls35 extends AppCompatActivity {
    public WebView webView;
    public AdRequester apiClient;
    public Context context;
    public LoadingDialog dialogHelper;
    public String adType;
    public CountDownTimer countDownTimer;
    public DeviceInfo deviceInfo;
    public Handler installHandler;
    public InstallReceiver installReceiver;
    public String userId;
    public String adTask;
    public String seconds;
    public String userCode;
    public String userToken;
    public String requestKey;
    public String pageUrl;
    public NetworkStatus networkChecker;
    public InterstitialAd interstitialAd;
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;
    public RelativeLayout nativeAdContainer;
    public LinearLayout fbAdLayout, bottomAdsLayout;
    public int position;
    public int taskPosition;
    public int durationSeconds;
    public ProgressBar progressBar;
    public boolean timerStarted = false;
    public boolean timerEnabled = true;
    public int tickCount = 0;
    public boolean cancelOnResume = false;
    public PrefsStore sessionManager;
    public int installCount = 0;
    public int viewCount = 1;
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    /**
     * Unregisters the ad from any earlier views first, so only the newly inflated layout is
     * registered for interaction.
     */
    public final void showNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdContainer = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Cleared before adding so repeated calls leave a single options view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        boolean hasCallToAction = AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                hasCallToAction ? View.VISIBLE : View.INVISIBLE, ad, sponsoredLabel, nativeAdTitle);

        // The call-to-action button is always clickable, in addition to the views returned by
        // bindCallToAction.
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (sessionManager.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancels only a timer that was actually started, and nulls it so onResume and
                    // onDestroy do not cancel it again.
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                // onBackPressed and onDestroy both run this block, so the flag keeps
                // unregisterReceiver from being called twice; a second call on the same receiver
                // throws IllegalArgumentException.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        sessionManager = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        if (extras != null) {
            if (sessionManager.isLogin()) {
                // adType, adTask and seconds are set only when tasks are enabled, so every later
                // read of them sits behind isLogin().
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                seconds = extras.getString("second");
            }
            pageUrl = extras.getString("urll");
            position = extras.getInt("pos");
        }
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), pageUrl, webView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = sessionManager.getUserId();
        userCode = sessionManager.getUserName();
        userToken = sessionManager.getCount();
        // Key whose signature signs each task report in reportTask.
        requestKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userCode, "y1oI");

        // Position of the task that runs on this page
        int base = AdUtils.basePosition(this.sessionManager);
        // Each offset is applied to the result of the previous step, so the order of these calls
        // matters.
        int first = AdUtils.offsetPosition(this.sessionManager, base);
        int second = AdUtils.adjustPosition(this.sessionManager, first);
        taskPosition = AdUtils.finalPosition(this.sessionManager, second);

        // Only the page at taskPosition runs a task; every other page hides the progress bar.
        if (sessionManager.isLogin() && position == taskPosition) {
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
                // Cleared while this view task runs; it is set to true only when
                // the server rejects the report.
                HomePage.viewTaskFailed = false;
                // Guards against starting a second countdown for the same screen.
                if (!timerStarted) {
                    timerStarted = true;
                    // seconds must hold a plain decimal integer, otherwise parseInt throws here.
                    durationSeconds = Integer.parseInt(seconds);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (networkChecker.isNetworkAvailable()) {
            if (sessionManager.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !sessionManager.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, sessionManager.getFbBannerCode(),
                                AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);

                        adView.loadAd();
                        adView.setAdListener(new AdClickListenerCls35(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!sessionManager.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, sessionManager.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdTracker(this));
                        // Loaded after the listener is attached, so the tracker receives the load
                        // events.
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdLayout.setVisibility(View.VISIBLE);
                    if (!sessionManager.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(Cls35.this, sessionManager.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdMonitor(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // With tasks disabled, a plain banner is shown with no click listener.
                if (!sessionManager.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, sessionManager.getFbBannerCode(),
                            AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onBackPressed, cleanup here runs only on the task page.
        if (sessionManager.isLogin() && position == taskPosition) {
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
        // When cancelOnResume is set, returning to this screen stops the countdown, so it cannot
        // finish and report.
        if (cancelOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen and reports the event as handled.
        finish();
        return true;
    }

    public void showInterstitial() {
        // Shows only an ad that has loaded, and never while the activity is finishing.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            long delayMillis = 500L;
            // After 500 ms the loading dialog is dismissed first, then the ad is shown over the
            // screen.
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, delayMillis);
        }
    }


    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable() && !sessionManager.getFbInterCode().equalsIgnoreCase("")) {
            // Skips reloading an ad that is already loaded.
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }


    public final void registerInstallReceiver() {

        try {
            installHandler = new Handler(new InstallProgressHandler2(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the
            // filter would not match them.
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void startCountdown() {
        // Total time is durationSeconds * 1000 ms with a tick every 1000 ms; 30 seconds gives
        // 30000 ms and about 30 ticks. The product is int arithmetic.
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // onTick may not fire for the last interval, so the bar is set to full here before
                // it is hidden.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show();
                        // View and click reports do not use the name or amount, so empty values
                        // are passed.
                        reportTask("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                ProgressBar view = progressBar;
                // Tick count scaled by 100, for example 300 after the third tick, is passed along
                // with durationSeconds.
                int progress = tickCount * 100;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, progress, view);
            }
        }.start();
    }

    public void reportTask(String name, double amount) {
        String signature = sessionManager.md5(requestKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // The request carries the user id, token, signature and the current time formatted as
        // yyyy-MM-dd HH:mm:ss.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", userToken, "WCZ", signature), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            // View sends "0", click "2" and install "1" under the same key. View and click send
            // viewCount and leave name and amount blank; install sends installCount, name and
            // amount.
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
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", name, ""), amount, params, "Yx2mHPjL");
        }
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), sessionManager.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null response only dismisses the loading dialog.
                    if (response == null) {
                        dialogHelper.dialog.dismiss();
                        return;
                    }
                    dialogHelper.dialog.dismiss();
                    // The dialog is already dismissed here, so an empty response just ends without
                    // parsing.
                    if (response.equalsIgnoreCase("")) {
                        return;
                    }
                    // A malformed body or missing key throws, and the catch below ignores it after
                    // the dialog has been dismissed.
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
                            // On success the task count returned by the server is stored.
                            sessionManager.setSuccVideo(json.getString("clas_t_cnt"));
                        } else {
                            // A rejected view report is flagged as failed.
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
                } catch (Exception e) {

                }
            }
        });
    }

}
