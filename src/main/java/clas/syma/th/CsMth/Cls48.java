/*
 * Shows a page bundled in the app's assets in a WebView and, for a logged-in user whose list
 * position matches one derived from stored preferences, runs an ad task of type view, click or
 * install. onCreate reads the task details from the launching intent, loads the page and picks
 * which Facebook ad format to request. For a view task it also starts a countdown that fills the
 * progress bar. When the countdown ends, submitResult posts the outcome with a hashed key to the
 * server and reports the reply through toasts, stored counters and a flag on HomePage. The timer,
 * install receiver and its handler are shared fields that onBackPressed, onDestroy and onResume
 * release, and flags keep each from being released twice.
 */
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

import app.ads.AdObserver4;
import app.ads.InterstitialAdActionRelayC;
import app.ads.NativeInstallAdListener;
import app.ads.ApkInstallHandler;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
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

public class Cls48 extends AppCompatActivity {
    public Context context;
    public ProgressBar progressBar;
    public WebView webView;
    public InterstitialAd interstitialAd;
    /**
     * List position taken from the "pos" extra; the task runs only when it equals matchPosition.
     */
    public int count;
    public PrefsStore appPrefs;
    /**
     * Filled only when the user is logged in and extras exist, so they stay null for guests.
     * adTask is matched against "view", "click" and "install", and seconds is parsed as the
     * countdown length in whole seconds.
     */
    public String adId, adTask, seconds;
    public String userId, token, count2;
    /**
     * Taken from the "urll" extra and added to the asset folder prefix to form the page the
     * WebView loads.
     */
    public String siteUrl;
    public int matchPosition;
    /**
     * Built once in onCreate from the user id and token; submitResult sends only its md5.
     */
    public String keySource;
    public NetworkStatus networkUtils;
    public LoadingDialog dialogHelper;
    public AdRequester apiClient;
    public boolean isChecked = false;
    public boolean awaitingInstall = true;
    public LinearLayout bottomAdsLayout;
    /**
     * Number of countdown ticks so far; it drives the progress bar and starts at 0 for each
     * activity instance.
     */
    public int count1 = 0;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public CountDownTimer timer;
    public LinearLayout fbAdsLayout;
    public int timerCount;
    public DeviceInfo deviceInfo;
    /**
     * Set before the countdown starts so it starts at most once, and checked before cancelling it
     * on back or destroy.
     */
    public boolean timerStarted = false;
    /**
     * When true, onResume cancels any running countdown so the view task does not complete.
     */
    public boolean cancelOnResume = false;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    /**
     * Sent as the count value for install tasks, where view and click tasks send viewSub instead.
     */
    public int installCompleted = 0;
    public int viewSub = 1;


    /**
     * Set before unregisterReceiver runs, so a second cleanup path (back press, then destroy)
     * skips the call even if the first one threw.
     */
    public boolean isUnregistered = false;
    public boolean isUnregisteredH = false;

    /**
     * Inflates the native ad layout into native_ad_container, adds the ad options view, binds the
     * ad's text and registers the views the ad reacts to.
     */
    public final void populateNativeAd(final NativeAd ad) {
        // Drops any earlier view registration for this ad before it is bound to the newly inflated
        // views.
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so that the explicit addView below is the only attach.
        nativeAdView = (RelativeLayout)inflater.inflate(R.layout.fb_native_layout, nativeAdLayout,false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Clears the container first so repeated calls do not stack several options views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        int ctaVisibility = View.VISIBLE;
        // If AdUtils reports the text could not be bound, the call-to-action button is made
        // invisible instead of visible.
        if (!AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext)) {
            ctaVisibility = View.INVISIBLE;
        }
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,ctaVisibility,ad,sponsoredLabel,nativeAdTitle);
        // The button is added after the helper builds the list, so it is registered for clicks
        // whatever the helper returns.
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity first, then shared task state is cleared and the
        // timer and receiver are released.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (appPrefs.isLogin()) {
            // Only view and click tasks use the countdown, so the timer is cancelled just for
            // those.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                } catch (Exception ignored) {

                }
            }
            try {
                if (installReceiver != null) {
                    if (!isUnregistered) {
                        isUnregistered = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                }
                try {
                    if (installHandler != null) {
                        if (!isUnregisteredH) {
                            isUnregisteredH = true;
                            // The handler is only dropped; any messages already posted to it are
                            // not removed.
                            installHandler = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a 500 ms delay on the handler from AdUtils, it dismisses the loading dialog and shows
     * the ad. It does nothing if the activity is finishing or no ad has loaded.
     */
    public void showInterstitial() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Requests an interstitial only when the network is up, an interstitial code is stored and no
     * ad is already loaded, so repeated calls do not reload one.
     */
    public void loadInterstitial() {
        if (networkUtils.isNetworkAvailable()) {
            if (!(appPrefs.getFbInterCode().equalsIgnoreCase(""))) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        appPrefs = new PrefsStore(context);
        networkUtils = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        // Ad fields are read only for logged-in users, and every later use of them sits behind the
        // same login check.
        if (bundle != null) {
            if (appPrefs.isLogin()) {
                adId = AdUtils.readAdExtras(bundle,"ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                seconds = bundle.getString("second");
            }
            siteUrl = bundle.getString("urll");
            count = bundle.getInt("pos");
        }
        String mainFolder = "file:///android_asset/";
        StringBuilder url = AdUtils.newBuilder(mainFolder);
        AdUtils.appendAndLoad(url, siteUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView debugging is on only when the app is built debuggable, and only on API 19
            // and above where the call exists.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = appPrefs.getUserId();
        token = appPrefs.getUserName();
        count2 = appPrefs.getCount();
        // The key joins InstallReceiver.hashPrefix, the user id and fixed text with the token
        // through AdUtils; submitResult hashes the result with md5.
        keySource = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");
        // Derive the list position at which the ad task is active
        int key = AdUtils.basePosition(appPrefs);
        // Each step feeds the previous result back with the preferences, and matchPosition keeps
        // the final value.
        int value = AdUtils.offsetPosition(appPrefs, key);
        int index = AdUtils.adjustPosition(appPrefs, value);
        matchPosition = AdUtils.finalPosition(appPrefs, index);
        if (appPrefs.isLogin()) {
            // For example, with pos 3 and matchPosition 3 the task UI is set up; with pos 4 the
            // bar is hidden and no timer runs.
            if (count == matchPosition) {
                if (adTask.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (adTask.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(count1);
                }
                if (adTask.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(count1);
                    // Cleared here; submitResult sets it again if the server rejects the view.
                    HomePage.viewTaskFailed = false;
                    if (!timerStarted) {
                        timerStarted = true;
                        // A "second" extra of "30" gives a 30-second countdown. A null or
                        // non-numeric value throws NumberFormatException here, which nothing in
                        // onCreate catches.
                        timerCount = Integer.parseInt(seconds);
                        startCountdown();
                    }
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkUtils.isNetworkAvailable()) {
            if (appPrefs.isLogin()) {
                // The adId value picks the format: a 50 dp banner at the bottom, a full-screen
                // interstitial, or a native ad in fbAdsLayout. Each is skipped when its stored
                // placement code is empty.
                if (adId.equalsIgnoreCase("Banner")) {
                    if (networkUtils.isNetworkAvailable()) {
                        if (!(appPrefs.getFbBannerCode().equalsIgnoreCase(""))) {
                            AdView adView = new AdView(this, appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new AdObserver4(this));
                        }
                    }
                } else if (adId.equalsIgnoreCase("Full")) {
                    if (!(appPrefs.getFbInterCode().equalsIgnoreCase(""))) {
                        interstitialAd = new InterstitialAd(this, appPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdActionRelayC(this));
                        loadInterstitial();
                    }
                } else if (adId.equalsIgnoreCase("native")) {
                    // The native container is made visible before loading, whether or not a native
                    // code is stored.
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!(appPrefs.getFbNativeCode().equalsIgnoreCase(""))) {
                        nativeAd = new NativeAd(this, appPrefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeInstallAdListener(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Guests get only a banner, with no listener attached.
                if (!(appPrefs.getFbBannerCode().equalsIgnoreCase(""))) {
                    AdView adView = new AdView(this, appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only for the matching position, the only case where onCreate set up task
        // state.
        if (appPrefs.isLogin()) {
            if (count == matchPosition) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
                try {
                    if (installReceiver != null) {
                        if (!isUnregistered) {
                            isUnregistered = true;
                            unregisterReceiver(installReceiver);
                            installReceiver = null;
                        }
                    }
                    try {
                        if (installHandler != null) {
                            if (!isUnregisteredH) {
                                isUnregisteredH = true;
                                installHandler = null;
                            }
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
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Creates a handler that passes its messages to ApkInstallHandler, gives it to a new
     * InstallReceiver, and registers the receiver for package-added and package-install
     * broadcasts.
     */
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new ApkInstallHandler(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter intent = new IntentFilter();
            intent.addAction("android.intent.action.PACKAGE_ADDED");
            intent.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry package: data URIs, and an IntentFilter with no data scheme
            // would not match intents that carry data.
            intent.addDataScheme("package");
            registerReceiver(installReceiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the md5 of keySource, the user id, count2 and a timestamp in
     * yyyy-MM-dd HH:mm:ss form, then adds fields that depend on the task type.
     */
    public void submitResult(final String installed, final double dataSize) {
        String m1 = appPrefs.md5(keySource);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", count2, "WCZ", m1), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            // Task codes sent under 9DCxAgvX are "0" for view, "2" for click and "1" for install.
            // View and click send viewSub as the count and blank the two install-only fields.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewSub, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewSub, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCompleted, params, "pgAGk0");
            // Install alone fills the last two fields with the installed argument and dataSize,
            // and sends installCompleted as the count.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", installed, ""), dataSize, params, "Yx2mHPjL");
        }
        // Posts to the "today" endpoint with the device id and the stored extra value; the
        // callback below handles the reply.
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context),appPrefs.getOthers() ,new ResultCallback() {
            @Override
            public void onResult(String string) {

                try {
                    // A null reply only dismisses the dialog. An empty reply dismisses it and
                    // shows nothing.
                    if (string != null) {
                        dialogHelper.dialog.dismiss();
                        if (!string.equalsIgnoreCase("")) {
                            // Success is compared as the text "true", not as a JSON boolean. A
                            // parse error or missing key is swallowed by the catch below, after
                            // the dialog has already been dismissed.
                            JSONObject jsonObject = new JSONObject(string);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // On a successful view, the server's clas_t_cnt value is
                                    // stored through setSuccVideo. On failure,
                                    // HomePage.viewTaskFailed is set so the caller can react.
                                    appPrefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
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
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Counts down timerCount seconds in one-second ticks. Each tick increments count1 and passes
     * count1 * 100 with the total to AdUtils to update the bar.
     */
    public final void startCountdown() {
        // The int product sets the length; for example, 30 seconds gives 30000 ms with a tick
        // every 1000 ms.
        timer = new CountDownTimer(timerCount * 1000, 1000L) {
            @Override
            public void onTick(long l) {
                count1 += 1;
                AdUtils.updateProgress(timerCount, 1000, 1000, count1 * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // The bar is forced to full and hidden, since tick updates may not reach 100
                // before the timer ends.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkUtils.isNetworkAvailable()) {
                        dialogHelper.show2();
                        // Empty installed text and 0 size are passed because only install tasks
                        // use those fields.
                        submitResult("", 0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context,"Done...",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        timer.start();
    }

}
