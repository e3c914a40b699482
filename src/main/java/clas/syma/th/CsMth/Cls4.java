/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user, runs one ad task of
 * type view, click or install, along with a Facebook banner, interstitial or native ad picked by
 * the intent's ad type. onCreate reads the intent extras and preferences, builds requestKey and
 * targetPosition, and starts a countdown only for a view task whose position equals
 * targetPosition. When the countdown ends it calls reportAction, which posts the task result and
 * shows the server's reply. onBackPressed and onDestroy share the same cleanup of the timer, the
 * install receiver and its handler, and flags keep it from running twice. showNativeAd,
 * showInterstitialAd and registerInstallReceiver are never called inside this class.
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

import app.ads.ThirdAdClickListener;
import app.ads.InterstitialAdListenerTwo;
import app.ads.NativeAdListenerThree;
import app.ads.InstallMessageHandlerC;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import shared.gen.outline.calls.AdUtils;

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

public class Cls4 extends AppCompatActivity {

    public ProgressBar progressBar;
    public WebView webView;
    public String urlValue;
    public Context context;
    public LoadingDialog loadingDialog;
    public AdRequester requestSender;
    public RelativeLayout nativeAdContainer;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout bottomAdsLayout;
    public String secondValue;
    /**
     * Length of the view countdown in seconds, parsed from the "second" extra.
     */
    public int totalSeconds;
    public CountDownTimer countDownTimer;
    /**
     * Set before startCountdown runs, so a second pass through onCreate's view branch can't start
     * another timer; cleanup cancels the timer only when this is set.
     */
    public boolean timerStarted = false;
    public boolean autoStart = true;
    /**
     * Number of ticks so far; startCountdown multiplies it by 100 before handing it to
     * updateProgress.
     */
    public int progress = 0;
    public boolean timerPaused = false;
    public String adType;
    public String adTask;
    public NetworkStatus networkChecker;
    public InterstitialAd interstitialAd;
    public LinearLayout fbAdsLayout;
    public NativeAd nativeAd;
    /**
     * Index of this task screen, from the "pos" extra; task setup and onDestroy cleanup run only
     * when it equals targetPosition.
     */
    public int position;

    public DeviceInfo deviceInfo;

    public PrefsStore settings;
    public String userIdValue;
    public String userId;

    public String requestKey;
    public String userKey;

    /**
     * Count sent with install reports, while actionCount is sent with view and click reports.
     */
    public int installCount = 0;
    public int actionCount = 1;
    /**
     * onBackPressed and onDestroy can both run the cleanup, and these two flags make sure the
     * receiver is unregistered and the handler dropped only once.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    public InstallReceiver packageReceiver;

    public Handler installHandler;

    /**
     * Worked out in onCreate from four chained AdUtils steps over the stored settings.
     */
    public int targetPosition = 0;

    public final void showNativeAd(NativeAd nativeAd) {
        // Clears any views the ad was bound to before it is bound to the newly inflated layout.
        nativeAd.unregisterView();

        // Inflate the native ad layout into its container
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // Inflated with attachToRoot false, so the next line has to add it to the container.
        nativeAdContainer = (RelativeLayout) LayoutInflater.from(Cls4.this).inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls4.this, nativeAd, nativeAdLayout);
        // Empties the choices container first, so a repeat call still leaves only one
        // AdOptionsView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        // Create a list of clickable views
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the clickable views for interaction.
        nativeAd.registerViewForInteraction(
                nativeAdContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared before the login check, so it is reset even for logged-out users.
        HomePage.taskScreenOpen = false;
        if (settings.isLogin()) {
            // Only view tasks create a timer, but click is included so a click screen still goes
            // through the same guarded cancel.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                // Unregistering a receiver that isn't registered throws IllegalArgumentException,
                // so the flag is set and the field cleared to keep that from happening twice.
                if ((packageReceiver != null) && (receiverUnregistered == false)) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
                try {
                    // Only the reference is dropped; any messages already queued on the handler
                    // stay queued.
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
        settings = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();

        bottomAdsLayout = findViewById(R.id.bottom_ads);

        loadingDialog = new LoadingDialog(context);
        requestSender = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        fbAdsLayout = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (settings.isLogin()) {
                // Read only when logged in, so adType, adTask and secondValue stay null for
                // logged-out users.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");

                secondValue = extras.getString("second");
            }

            // The page name and position are read whether or not the user is logged in.
            urlValue = extras.getString("urll");
            position = extras.getInt("pos");

        }

        // urlValue is appended to the android_asset base URL, so "urll" names a file bundled with
        // the app.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), urlValue, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView remote debugging is turned on only when the app is built debuggable; the API
            // exists from KitKat on.
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userIdValue = settings.getUserId();
        userId = settings.getUserName();
        userKey = settings.getCount();
        // Joins the receiver's hash prefix, user id, user name and fixed fragments; reportAction
        // sends the MD5 of the result as a check value.
        requestKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userIdValue).append("2fp"), userId, "y1oI");

        // Each step takes the previous step's result, so the order of the four calls matters.
        int postA = AdUtils.basePosition(settings);
        int postB = AdUtils.offsetPosition(settings, postA);
        int postC = AdUtils.adjustPosition(settings, postB);
        targetPosition = AdUtils.finalPosition(settings, postC);

        // Only the screen at targetPosition becomes a task; any other position just hides the
        // progress bar.
        if (settings.isLogin() && (position == targetPosition)) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress); // Main Progress
                HomePage.viewTaskFailed = false;

                if (!timerStarted) {
                    timerStarted = true;
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // "second" extra; "30" gives a 30000 ms countdown with one tick per second.
                    totalSeconds = Integer.parseInt(secondValue);
                    startCountdown();
                }
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }

        // No ad is created offline, and an empty ad code in settings also skips that ad.
        if (networkChecker.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            // Only the logged-in banner gets this click listener; the logged-out
                            // banner at the end has none.
                            adView.setAdListener(new ThirdAdClickListener(Cls4.this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {

                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                        // interstitialAd exists only when the interstitial code is non-empty, the
                        // same check loadInterstitialAd makes before it touches the field.
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdListenerTwo(Cls4.this));
                        loadInterstitialAd();

                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native ad's layout is made visible right away, before the ad has loaded.
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdListenerThree(Cls4.this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stricter than onBackPressed: cleanup runs only for the targeted task screen, not for
        // every logged-in session.
        if (settings.isLogin() && (position == targetPosition)) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                // Skipped when onBackPressed has already unregistered the receiver and set the
                // flag.
                if ((packageReceiver != null) && (receiverUnregistered == false)) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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
        if (timerPaused) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Finishes without calling onBackPressed, so HomePage.taskScreenOpen is not cleared on
        // this path and cleanup is left to onDestroy.
        this.finish();
        return true;
    }

    public void showInterstitialAd() {
        // Does nothing if the activity is closing or the ad has not loaded yet.
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler dialogHandler = AdUtils.newLoaderHandler(loadingDialog);
                // After a 500 ms delay the loading dialog is dismissed and only then is the ad
                // shown, so the dialog is never left on screen behind it.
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

    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                // Skips loading again when an ad is already loaded and waiting to be shown.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The handler uses the current thread's looper, and InstallMessageHandlerC handles the
            // messages the receiver posts.
            installHandler = new Handler(new InstallMessageHandlerC(this));
            packageReceiver = new InstallReceiver(installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry package: URIs, so without this data scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("package");

            registerReceiver(packageReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The length is totalSeconds times 1000 in int milliseconds; 30 seconds gives 30000 ms and
        // at most about 30 ticks.
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After 3 ticks of a 30 second task, updateProgress gets 300 along with
                // totalSeconds 30.
                progress++;
                AdUtils.updateProgress(totalSeconds, 1000, 1000, progress * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // CountDownTimer may skip the last tick, so the bar is set to full here before it
                // is hidden.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        // The dialog shown here is dismissed in reportAction's callback when a
                        // result comes back.
                        loadingDialog.show2();
                        // An empty package id and zero payment are passed because only install
                        // reports send those two fields.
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
        };
        countDownTimer.start();
    }

    public void reportAction(final String packregId, double payment) {
        // The MD5 of requestKey goes with every report alongside the user id and key.
        String chekLo = settings.md5(requestKey);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("MVqmRNZ", userIdValue);
        // putPairsAndTime adds the user key and check value, and its returned time is formatted as
        // "yyyy-MM-dd HH:mm:ss" for the timestamp entry.
        map.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(map, "rfLKI", userKey, "WCZ", chekLo), "yyyy-MM-dd HH:mm:ss"));

        // The task picks the type code, "0" for view, "2" for click and "1" for install, and the
        // count, actionCount or installCount; view and click send empty package and payment
        // fields.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "0", ""), actionCount, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");

        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "2", ""), actionCount, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "1", ""), installCount, map, "pgAGk0");
            // Only install reports carry the package id and payment amount passed by the caller.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(map, "b1gxa", packregId, ""), payment, map, "Yx2mHPjL");

        }


        // The request goes under "today" together with the device id and the stored extra
        // settings.
        requestSender.sendRequest("today", map, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null result only dismisses the dialog, and an empty result dismisses it
                    // with no message.
                    if (result != null) {
                        loadingDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject jsons = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is compared to "true" ignoring case; any other value
                                // shows the server's error message.
                                if (jsons.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(jsons.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsons.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsons.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the server's count; a failure sets
                                    // HomePage.viewTaskFailed, which onCreate reset to false when
                                    // the view task began.
                                    settings.setSuccVideo(jsons.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + jsons.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsons.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + jsons.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsons.getString("clas_msg"));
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
