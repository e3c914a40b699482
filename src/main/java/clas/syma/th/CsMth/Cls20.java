/*
 * Shows a page bundled in the app's assets in a WebView and, for a logged-in user whose list
 * position matches a position worked out from stored preferences, runs an ad task named view,
 * click or install. onCreate reads the task extras, builds the key that reportEvent later hashes,
 * starts a progress countdown for view tasks and loads the banner, interstitial or native ad named
 * by the ad type; logged-out users get only a banner. When the countdown ends, reportEvent posts
 * the task result with the user id, device token, hashed key and a timestamp, then shows the
 * server's message. The timer, install receiver and its handler are shared fields released on back
 * press and on destroy, with flags so each is released once.
 */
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
import app.ads.BannerAdTracker2;
import app.ads.InstallMessageHandler7;
import app.ads.InterstitialAdHandler4;
import app.ads.NativeAdClickListener4;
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

import org.json.JSONObject;

import shared.gen.outline.calls.AdUtils;

public class Cls20 extends AppCompatActivity
{
    public PrefsStore preferences;
    public AdRequester apiClient;
    public NetworkStatus networkChecker;
    public LoadingDialog dialogHelper;
    public DeviceInfo deviceInfo;
    public Context context;
    public WebView webView;
    public String pageUrl;
    public ProgressBar progressBar;
    /**
     * Index from the "pos" extra; the task runs, and onDestroy cleans up, only when it equals
     * targetPosition.
     */
    public int position;
    /**
     * Set to true before the countdown is built, so onCreate starts at most one timer; cleanup
     * also checks it before cancelling.
     */
    public boolean timerStarted = false;
    public CountDownTimer viewTimer;
    public LinearLayout bottomAdContainer;
    public LinearLayout fbAdContainer;
    public InterstitialAd interstitialAd;
    public boolean isFirstLaunch = true;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    /**
     * Counts onTick calls; startViewCountdown passes it scaled by 100 to AdUtils.updateProgress.
     */
    public int progressTicks = 0;
    /**
     * When true, onResume cancels the countdown and drops the reference.
     */
    public boolean cancelTimerOnResume = false;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdRoot;
    /**
     * Sent in the pgAGk0 parameter for install tasks, while view and click tasks send
     * viewEventType.
     */
    public int installEventType = 0;
    public int viewEventType = 1;
    /**
     * Set to true just before unregisterReceiver, so even if that call throws, a later
     * onBackPressed or onDestroy does not try again.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;
    /**
     * Parsed from the "second" extra in onCreate; it sets both the timer length and the progress
     * scale.
     */
    public int countdownSeconds;
    public String adType;
    public String adTask;
    public String waitSecondsText;
    /**
     * Result of the four chained AdUtils position steps in onCreate, compared with position.
     */
    public int targetPosition;
    /**
     * Built in onCreate from InstallReceiver.hashPrefix, userId, sessionKey and two fixed
     * literals; reportEvent sends its MD5 rather than the raw value.
     */
    public String encryptedUrlKey;
    public String userId;
    public String sessionKey;
    public String deviceToken;

    public final void populateNativeAd(final NativeAd nativeAd) {
        // Unregisters first, so views from an earlier registration of this ad stop handling its
        // clicks before new views are bound.
        nativeAd.unregisterView();
        nativeAdLayout = this.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        
        // Inflated with attachToRoot false and then added by hand, so each call adds one more
        // child to the native layout.
        nativeAdRoot = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdRoot);
        
        LinearLayout adChoicesContainer = this.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // The container is cleared before the options view is inserted at index 0, so repeated
        // calls leave only one ad-choices view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        
        AdIconView nativeAdIcon = nativeAdRoot.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdRoot.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdRoot.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdRoot.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdRoot.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdRoot.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdRoot.findViewById(R.id.native_ad_call_to_action);
        boolean hasAdText = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // When AdUtils.bindNativeAdText returns false, the call-to-action is made INVISIBLE, which
        // keeps its space in the layout, rather than GONE.
        int visibility = hasAdText ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd, sponsoredLabel, nativeAdTitle);
        // The button is appended to the list from AdUtils.bindCallToAction, so it is registered as
        // clickable along with the views that list already holds.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdRoot, nativeAdMedia, nativeAdIcon, clickableViews);
        
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and the cleanup runs after it; unlike onDestroy, this
        // path does not require position to equal targetPosition.
        super.onBackPressed();
        // Clears the static flag on HomePage on every back press, whether or not the user is
        // logged in.
        HomePage.taskScreenOpen = false;
        if (preferences.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancels and then nulls the timer, so a following onDestroy finds nothing
                    // left to cancel.
                    if (timerStarted && viewTimer != null) {
                        viewTimer.cancel();
                        viewTimer = null;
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
                    // The handler reference is only dropped here; the flag keeps onDestroy from
                    // repeating this step.
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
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
        
        // Initialize core utilities
        context = this;
        preferences = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        
        // Initialize UI components
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle intentExtras = getIntent().getExtras();
        bottomAdContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);
        
        if (intentExtras != null) {
            if (preferences.isLogin()) {
                // Task extras are read only for a logged-in user, so adType, adTask and
                // waitSecondsText stay null otherwise; every later use of them sits behind an
                // isLogin check.
                adType = AdUtils.readAdExtras(intentExtras, "ad_id", "ad_from", "ad_type");
                adTask = intentExtras.getString("ad_task");
                waitSecondsText = intentExtras.getString("second");
            }
            pageUrl = intentExtras.getString("urll");
            position = intentExtras.getInt("pos");
        }
        
        // Load content in WebView
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), pageUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Remote WebView debugging is switched on only for debuggable builds, and only from KitKat
        // on, where the static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        
        // Get user credentials
        userId = preferences.getUserId();
        sessionKey = preferences.getUserName();
        deviceToken = preferences.getCount();
        // Key layout: hash prefix, then userId, then a fixed literal; AdUtils.appendAndBuild then
        // adds sessionKey and a second literal.
        StringBuilder keyPrefix = new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp");
        encryptedUrlKey = AdUtils.appendAndBuild(keyPrefix, sessionKey, "y1oI");
        
        // Setup ad tracking logic
        int stepOne = AdUtils.basePosition(preferences);
        int stepTwo = AdUtils.offsetPosition(preferences, stepOne);
        int stepThree = AdUtils.adjustPosition(preferences, stepTwo);
        targetPosition = AdUtils.finalPosition(preferences, stepThree);
        
        // Handle ad task based on position
        if (preferences.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // The "second" extra must be a decimal integer string; for example, "30" gives
                    // a 30-second countdown.
                    countdownSeconds = Integer.parseInt(waitSecondsText);
                    startViewCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        
        // Set up ads
        if (networkChecker.isNetworkAvailable()) {
            if (preferences.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !preferences.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdContainer.addView(adView);
                        adView.loadAd();
                        // The listener is attached after loadAd has been called.
                        adView.setAdListener(new BannerAdTracker2(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(this, preferences.getFbInterCode());
                        // The listener is set before loadInterstitialAd, so load events reach
                        // InterstitialAdHandler4.
                        interstitialAd.setAdListener(new InterstitialAdHandler4(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The container is shown even when the native placement code is empty and no
                    // ad is requested.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!preferences.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, preferences.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdClickListener4(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Logged-out users get a plain banner with no listener attached.
                if (!preferences.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the task ran; the same flags as in onBackPressed stop a back
        // press followed by destroy from releasing anything twice.
        if (preferences.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && viewTimer != null) {
                        viewTimer.cancel();
                        viewTimer = null;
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
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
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
        // Cancelling and nulling here means the countdown's onFinish, and the report it sends,
        // never run.
        if (cancelTimerOnResume) {
            CountDownTimer timer3 = viewTimer;
            if (timer3 != null) {
                timer3.cancel();
                viewTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showInterstitialAd() {
        // Shows the ad only while the activity is not finishing and the ad has loaded; after 500
        // ms the handler from AdUtils.newLoaderHandler dismisses the loading dialog and then shows
        // the interstitial.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500L);
        }
    }

    public void loadInterstitialAd() {
        // Skips the request when offline, when no placement code is stored, or when an ad has
        // already loaded.
        if (networkChecker.isNetworkAvailable() && !preferences.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * The receiver is built around a Handler that wraps InstallMessageHandler7; the filter takes
     * package-added and package-install broadcasts, and the "package" data scheme is needed
     * because these broadcasts carry a package URI. On an exception, the fields may be left partly
     * set, and cleanup checks them for null.
     */
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallMessageHandler7(this));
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

    public final void startViewCountdown() {
        // The multiplication is in int and then widened to long; for example, 30 seconds gives
        // 30000 ms, with a tick about every 1000 ms.
        long durationMillis = countdownSeconds * 1000;
        viewTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                // After three ticks, for example, this passes 300 together with countdownSeconds
                // and the 1000 ms values for AdUtils to set the bar.
                AdUtils.updateProgress(countdownSeconds, 1000, 1000,
                        progressTicks * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // The bar is set to full and then hidden, whatever progress the ticks had reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        // The loading dialog opens before the report is sent, and reportEvent's
                        // callback dismisses it.
                        dialogHelper.show();
                        // The amount is empty and the value is 0.0 because reportEvent uses those
                        // only for install tasks.
                        reportEvent("", 0.0D);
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
        };
        viewTimer.start();
    }

    public void reportEvent(String monetaryAmount, double extraEventValue) {
        // The MD5 of the key built in onCreate is sent instead of the key itself.
        String hashedUrlKey = preferences.md5(encryptedUrlKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // AdUtils.putPairsAndTime adds the device token and hashed key, and the time it returns is
        // formatted as yyyy-MM-dd HH:mm:ss for the LdJs value.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", deviceToken, "WCZ", hashedUrlKey), "yyyy-MM-dd HH:mm:ss"));
        // Each task sends its own code in 9DCxAgvX: "0" for view, "2" for click, "1" for install.
        // View and click send viewEventType and blank the two amount fields.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewEventType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewEventType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installEventType, params, "pgAGk0");
            // Only install tasks send the caller's monetaryAmount and extraEventValue, under b1gxa
            // and Yx2mHPjL.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", monetaryAmount, ""), extraEventValue, params, "Yx2mHPjL");
        }
        // Posts to the "today" request with the device id and the stored extra value from
        // preferences.getOthers.
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), preferences.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null result only dismisses the dialog; an empty result dismisses it and
                    // stops before any JSON parsing.
                    if (result != null) {
                        dialogHelper.dialog.dismiss();
                        if (result.equalsIgnoreCase("")) {
                            return;
                        }
                        // Malformed JSON or a missing key throws into the empty catch below, after
                        // the dialog is already closed, so the user sees no message.
                        JSONObject jsonResponse = new JSONObject(result);
                        if (adTask.equalsIgnoreCase("click")) {
                            String successFlag2 = jsonResponse.getString("Success");
                            if (successFlag2.equalsIgnoreCase("true")) {
                                String message2 = jsonResponse.getString("clas_d_msg");
                                dialogHelper.showToast(message2);
                            } else {
                                String errorMsg2 = jsonResponse.getString("clas_msg");
                                dialogHelper.showToast("" + errorMsg2);
                            }
                        }
                        // On success, a view task stores the returned count through setSuccVideo;
                        // on failure, it sets HomePage.viewTaskFailed, which onCreate had reset to
                        // false.
                        if (adTask.equalsIgnoreCase("view")) {
                            String successFlag3 = jsonResponse.getString("Success");
                            if (successFlag3.equalsIgnoreCase("true")) {
                                String currentView = jsonResponse.getString("clas_t_cnt");
                                preferences.setSuccVideo(currentView);
                            } else {
                                HomePage.viewTaskFailed = true;
                                String errorMsg3 = jsonResponse.getString("clas_msg");
                                dialogHelper.showToast("" + errorMsg3);
                            }
                        }
                        if (adTask.equalsIgnoreCase("install")) {
                            String successFlag4 = jsonResponse.getString("Success");
                            if (successFlag4.equalsIgnoreCase("true")) {
                                String InsMsg4 = jsonResponse.getString("clas_d_msg");
                                dialogHelper.showToast("" + InsMsg4);
                            } else {
                                String errorMsg4 = jsonResponse.getString("clas_msg");
                                dialogHelper.showToast("" + errorMsg4);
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
