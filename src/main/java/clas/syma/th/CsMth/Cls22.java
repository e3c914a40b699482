/*
 * Shows a local asset page in a WebView and, for a logged-in user, runs an ad task named "view",
 * "click" or "install" whose completion is reported to a server. onCreate reads the task details
 * from the launching intent, loads the page, builds a request signature from stored user data, and
 * compares the intent's position with a position derived from prefs. Only when they match does it
 * show progress and, for "view", start a countdown whose finish calls reportAction. It also loads
 * the ad type named in the extras (banner, interstitial or native) through listener objects that
 * receive this activity. onBackPressed and onDestroy cancel the timer and release the package
 * receiver and handler, with flags so each is released once.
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

import app.ads.AdListenerOne;
import app.ads.InterstitialClickListenerB;
import app.ads.NativeBannerClickListener;
import app.ads.BannerInstallHandler;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;
import app.ads.util.NetworkStatus;
import app.ads.util.LoadingDialog;

import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * All state lives in public fields shared by the lifecycle methods, the countdown, the ad helpers
 * and the request callback.
 */
public class Cls22 extends AppCompatActivity {
    public PrefsStore prefs;
    public NetworkStatus networkChecker;
    public LoadingDialog loadingDialog;
    public AdRequester apiClient;
    public DeviceInfo requestBuilder;
    public CountDownTimer countDownTimer;
    /**
     * position comes from the "pos" extra (Bundle.getInt gives 0 when absent), targetPosition from
     * prefs, and countdownSeconds is parsed from the "second" extra only for a view task at a
     * matching position.
     */
    public int countdownSeconds, position, targetPosition;
    public String countdownSecondsText;
    public Context context;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * adTask, adType and countdownSecondsText are filled only when extras exist and the user is
     * logged in; url is appended to the asset base path before loading.
     */
    public String url, adTask, userId, requestSign, sessionToken, apiKey, adType;
    public LinearLayout bottomAdsContainer;

    //facebook
    public LinearLayout fbAdContainer;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;

    /**
     * Set once in onCreate just before startCountdown, so a second countdown is never started and
     * the cancel paths know a timer may exist.
     */
    public boolean isTimerStarted = false;
    public boolean isActive = true;
    /**
     * Counts onTick calls; it starts at 0, so the first progress shown in onCreate is 0.
     */
    public int elapsedTicks = 0;

    public InstallReceiver packageReceiver;
    public Handler handler;
    /**
     * When true, onResume cancels any running countdown; it starts false and nothing here sets it.
     */
    public boolean cancelTimerOnResume = false;
    /**
     * installType is sent as the action value for install reports, actionType (1) for view and
     * click reports.
     */
    public int installType = 0;
    public int actionType = 1;
    /**
     * These flags make the receiver and handler release happen at most once even when both
     * onBackPressed and onDestroy run.
     */
    public boolean isReceiverUnregistered = false;
    public boolean isHandlerCleared = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared home-page flag whether or not the user is logged in.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancelling here stops onFinish from reporting after the user leaves; nulling
                    // the field keeps onResume and onDestroy from cancelling it again.
                    if (isTimerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {

                }
            }

            try {
                if (packageReceiver != null && !isReceiverUnregistered) {
                    // The flag is set before unregisterReceiver, so if that call throws, later
                    // cleanup does not try again.
                    isReceiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }

                try {
                    if (handler != null && !isHandlerCleared) {
                        isHandlerCleared = true;
                        // Only the reference is dropped; no queued messages are removed from the
                        // handler here.
                        handler = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
        loadingDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        requestBuilder = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();
        bottomAdsContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (prefs.isLogin()) {
                // adType is produced by AdUtils from the three ad extras, not read directly.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                countdownSecondsText = extras.getString("second");
            }
            // url and position are read even for a logged-out user, so the page always loads.
            url = extras.getString("urll");
            position = extras.getInt("pos");
        }

        // The local copy shadows the field only for the page setup below.
        WebView webView = Cls22.this.webView;
        StringBuilder baseUrl = AdUtils.newBuilder("file:///android_asset/");
        AdUtils.appendAndLoad(baseUrl, url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the installed app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        sessionToken = prefs.getUserName();
        apiKey = prefs.getCount();
        // The signature text is the receiver's hashPrefix, userId and a fixed fragment, then
        // sessionToken and another fixed fragment appended by AdUtils; reportAction later hashes
        // it with prefs.md5.
        requestSign = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionToken, "y1oI");

        // targetPosition comes from four chained AdUtils steps, each taking the previous result
        // and the same prefs.
        int seed1 = AdUtils.basePosition(prefs);
        int seed2 = AdUtils.offsetPosition(prefs, seed1);
        int seed3 = AdUtils.adjustPosition(prefs, seed2);
        targetPosition = AdUtils.finalPosition(prefs, seed3);

        if (prefs.isLogin()) {
            // Only the item whose position equals targetPosition shows task progress; any other
            // position hides the bar.
            if (position == targetPosition) {
                if (adTask.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }

                if (adTask.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // elapsedTicks is still 0 here, so the click bar shows empty; no timer is
                    // started for click.
                    progressBar.setProgress(elapsedTicks);

                }

                if (adTask.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(elapsedTicks);
                    // The failure flag is reset before a new attempt; the request callback sets it
                    // again if the server reports failure.
                    HomePage.viewTaskFailed = false;
                    if (!isTimerStarted) {
                        isTimerStarted = true;
                        // For example, a "second" extra of "30" gives a 30-second countdown; a
                        // non-numeric value makes parseInt throw.
                        countdownSeconds = Integer.parseInt(countdownSecondsText);
                        startCountdown();
                    }

                }
            } else {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }

        // No ad is requested at all without a network.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // A banner is created only when a banner code is stored; an empty code skips
                    // it.
                    if (networkChecker.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsContainer.addView(adView);
                        // Request an ad
                        adView.loadAd();
                        adView.setAdListener(new AdListenerOne(this));
                    }

                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        InterstitialAdListener interstitialAdListener = new InterstitialClickListenerB(this);
                        interstitialAd.setAdListener(interstitialAdListener);
                        // The listener is attached before loading, so load events reach
                        // InterstitialClickListenerB.
                        loadInterstitialAd();
                    }

                } else if (adType.equalsIgnoreCase("native")) {
                    // The container is made visible before loading; its content is filled later by
                    // showNativeAd.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        NativeAdListener nativeAdListener = new NativeBannerClickListener(this);
                        nativeAd.setAdListener(nativeAdListener);
                        nativeAd.loadAd();
                    }

                }
            } else {
                // Logged-out users get only a plain banner, with no listener attached.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsContainer.addView(adView);
                    // Request an ad
                    adView.loadAd();
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (prefs.isLogin()) {
            // Unlike onBackPressed, this cleanup runs only when the task position matched.
            if (position == targetPosition) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try {
                        if (isTimerStarted && countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception ignored) {

                    }
                }

                try {
                    if (packageReceiver != null && !isReceiverUnregistered) {
                        isReceiverUnregistered = true;
                        unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }

                    try {
                        if (handler != null && !isHandlerCleared) {
                            isHandlerCleared = true;
                            handler = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (cancelTimerOnResume) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing this way skips the onBackPressed cleanup, but onDestroy still runs its own.
        finish();
        return true;
    }


    /**
     * Rebuilds the native ad view inside the container: inflates the layout, adds the options
     * view, binds the ad text, and registers the media, icon and clickable views with the ad.
     */
    public final void showNativeAd(NativeAd nativeAd) {

        // Detaches any views registered earlier before new ones are bound.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing first keeps repeated calls from stacking several options views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        boolean hasText = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = AdUtils.bindCallToAction(
                nativeAdCallToAction,
                !hasText ? View.INVISIBLE : View.VISIBLE,
                nativeAd,
                sponsoredLabel,
                nativeAdTitle
        );
        // The call-to-action button is appended to the list AdUtils returns, so it is registered
        // as clickable too.
        clickableViews.add(nativeAdCallToAction);

        //Finally register the AdView with the NativeAd instance.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Shows the interstitial only when the activity is not finishing and the ad has loaded;
     * otherwise nothing happens.
     */
    public void showInterstitialAd() {
        if (!Cls22.this.isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler dialogHandler = AdUtils.newLoaderHandler(loadingDialog);
                // After 500 ms the loading dialog is dismissed and then the ad is shown, so the
                // dialog never stays on top of it.
                dialogHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Requests the interstitial only with a network, a stored code and no ad already loaded, so
     * repeated calls do not reload it; interstitialAd must already be constructed.
     */
    public void loadInterstitialAd() {
        //load interstitial
        if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    // Load the ad to SDK
                    interstitialAd.loadAd();
                }
            }
        }

    }

    public final void registerPackageReceiver() {
        try {
            // Install events reach BannerInstallHandler through this Handler, which the receiver
            // holds.
            handler = new Handler(new BannerInstallHandler(this));
            packageReceiver = new InstallReceiver(handler);
            // 注册广播接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // PACKAGE_ADDED broadcasts carry a "package:" data URI, so without this scheme the
            // filter would not match them.
            intentFilter.addDataScheme("package");
            registerReceiver(packageReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public final void startCountdown() {

        // Total time is countdownSeconds × 1000 ms with a tick every 1000 ms; for 30 seconds that
        // is 30000 ms and ticks about once a second.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                elapsedTicks++;
                // Progress is worked out by AdUtils from the total seconds, the tick sizes and
                // elapsedTicks × 100.
                AdUtils.updateProgress(countdownSeconds, 1000, 1000, elapsedTicks * 100, progressBar);

            }

            public void onFinish() {
                // The bar is forced to 100 and hidden regardless of how many ticks arrived.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        // The dialog shown here is dismissed by the request callback when a result
                        // arrives.
                        loadingDialog.show2();
                        // View and click reports send an empty package name and zero spend time;
                        // those values matter only for install.
                        reportAction("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(Cls22.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Builds the report map from userId, apiKey and the md5 of requestSign, adds a time value
     * formatted as "yyyy-MM-dd HH:mm:ss", then task-specific fields before sending.
     */
    public void reportAction(String pkgName, double finalSpendTime) {

        String md5Payload = prefs.md5(requestSign);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("MVqmRNZ", userId);
        // The long returned here is the value formatted as the date string on the next line.
        long encryptedId = AdUtils.putPairsAndTime(requestParams, "rfLKI", apiKey, "WCZ", md5Payload);
        requestParams.put("LdJs", AdRequester.formatDate(encryptedId, "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            // The task code is "0" for view, "2" for click and "1" for install, each paired with
            // its action value; view and click send the package and spend-time fields empty.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "0", ""), actionType, requestParams, "pgAGk0");
            requestParams.put("b1gxa", "");
            requestParams.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "2", ""), actionType, requestParams, "pgAGk0");
            requestParams.put("b1gxa", "");
            requestParams.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "1", ""), installType, requestParams, "pgAGk0");
            // Only install reports carry the real package name and spend time.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(requestParams, "b1gxa", pkgName, ""), finalSpendTime, requestParams, "Yx2mHPjL");

        }

        // The request goes to "today" with the device id and stored extra data; the callback
        // handles the reply.
        apiClient.sendRequest("today", requestParams, requestBuilder.getDeviceId(context), prefs.getOthers(), new ResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    // A null result only dismisses the dialog; an empty string dismisses it
                    // without any message.
                    if (result != null) {
                        loadingDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject res = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared case-insensitively to
                                // "true".
                                if (res.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(res.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast(res.getString("clas_msg") + "");
                                }

                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (res.getString("Success").equalsIgnoreCase("true")) {
                                    // On success a view task stores the returned count via
                                    // setSuccVideo instead of showing a message.
                                    prefs.setSuccVideo(res.getString("clas_t_cnt"));
                                } else {
                                    // Marks the view attempt failed so the home page can read it
                                    // after this screen closes.
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast(res.getString("clas_msg") + "");
                                }

                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                if (res.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(res.getString("clas_d_msg") + "");
                                } else {
                                    loadingDialog.showToast(res.getString("clas_msg") + "");
                                }

                            }

                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
            }
        });

    }


}
