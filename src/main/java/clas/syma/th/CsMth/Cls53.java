/*
 * Runs one ad task screen. It loads a bundled HTML page in a WebView and shows a banner,
 * interstitial or native ad from the com.facebook.ads SDK, chosen by intent extras. For a "view"
 * task on the target list position, it runs a countdown whose end reports the task to the server.
 * onCreate reads the intent extras and PrefsStore values that every later method relies on, so it
 * must run first. reportAction builds a keyed map from user credentials and task counters, sends
 * it through AdRequester, then shows or stores the JSON reply. The timer, install receiver and
 * handler are torn down from onBackPressed or onDestroy, with flags keeping the receiver and
 * handler teardown to a single pass.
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

import app.ads.BannerAdLogger;
import app.ads.InterstitialAdObserver4;
import app.ads.NativeAdActionListener;
import app.ads.InstallSizeHandlerD;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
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

public class Cls53 extends AppCompatActivity {

    /**
     * Set once, when onCreate starts the view countdown; both teardown paths cancel the timer only
     * when this is true.
     */
    public boolean timerStarted = false;
    public boolean visible = true;
    /**
     * Sent as the counter in "install" reports, where view and click reports use taskCount
     * instead.
     */
    public int installCount = 0;

    public PrefsStore prefs;
    public LoadingDialog loadingDialog;

    public LinearLayout bottomAdsLayout;

    public ProgressBar progressBar;
    public WebView webView;

    public CountDownTimer countDownTimer;

    /**
     * totalSeconds is parsed from the "second" extra and sets the countdown length. tickCount
     * counts onTick calls from 0 and is also the progress shown before the first tick.
     */
    public int totalSeconds, tickCount = 0;

    /**
     * adTask is compared ignoring case with "view", "click" and "install", and drives the progress
     * UI, the report payload and the handling of the reply. All three fields are read from extras
     * only when the user is logged in, so they stay null otherwise.
     */
    public String secondParam, adType, adTask;
    public int position;
    /**
     * Computed in onCreate from prefs; the task UI and countdown run only when position equals it.
     */
    public int targetPosition;
    /**
     * userId, appToken and appKey are copied from prefs in onCreate; signature is built from them,
     * and its md5 goes into every report.
     */
    public String pageUrl, appKey, appToken, userId, signature;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    public NetworkStatus networkChecker;
    public InterstitialAd interstitialAd;
    public Context context;
    public LinearLayout fbAdLayout;

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;

    public RelativeLayout nativeAdView;

    /**
     * When true, onResume cancels and drops any running countdown.
     */
    public boolean timerPaused = false;
    /**
     * Starts at 1 and is the counter sent with view and click reports.
     */
    public int taskCount = 1;
    /**
     * These two flags let onBackPressed and onDestroy share teardown without unregistering the
     * receiver twice, which unregisterReceiver would reject with an exception.
     */
    public boolean handlerCleared = false;
    public boolean receiverUnregistered = false;

    public final void showNativeAd(NativeAd ad) {
        // Clears any earlier view registration so the ad can be bound to the freshly inflated
        // layout below.
        ad.unregisterView();

        this.nativeAdLayout = findViewById(R.id.native_ad_container);

        // Inflated with attachToRoot false and then added explicitly, so the container holds
        // exactly one ad view per call.
        this.nativeAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout,
                this.nativeAdLayout, false);

        this.nativeAdLayout.addView(this.nativeAdView);

        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, this.nativeAdLayout);
        // Emptied first so repeated calls leave a single AdOptionsView at index 0.
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView nativeAdSponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);


        // Passes the int 0 (the value of View.VISIBLE) when bindNativeAdText returns true,
        // otherwise 4 (the value of View.INVISIBLE). The returned list plus the call-to-action
        // button become the views that react to taps.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? 0 : 4,
                ad, nativeAdSponsoredLabel, nativeAdTitle);

        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(this.nativeAdView, mediaView, nativeAdIcon, clickableViews);
    }

    public void showInterstitial() {
        // Does nothing while the activity is finishing or before the interstitial has loaded, so
        // the delayed show below never runs on a dead window or an empty ad.
        if (isFinishing() || !this.interstitialAd.isAdLoaded())
            return;
        // Waits 500 ms, then dismisses the loading dialog before showing the ad, so the dialog
        // does not stay over the interstitial.
        AdUtils.newLoaderHandler(this.loadingDialog).postDelayed(new Runnable() {
            @Override
            public void run() {
                Cls53.this.loadingDialog.dialog.dismiss();
                Cls53.this.interstitialAd.show();
            }
        }, 500L);
    }

    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable()) {
            // Loads only with a network, a non-empty placement code and no ad already loaded, so
            // repeated calls do not start duplicate loads.
            if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            this.installHandler = new Handler(new InstallSizeHandlerD(this));
            this.installReceiver = new InstallReceiver(this.installHandler);
            IntentFilter intentFilter = new IntentFilter();
            // Matches broadcasts for newly added or installed packages; InstallSizeHandlerD
            // receives what InstallReceiver posts to the handler.
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // These broadcasts carry a package: data URI, and a filter with no data scheme would
            // not match intents that carry data.
            intentFilter.addDataScheme("package");
            registerReceiver(this.installReceiver, intentFilter);
        } catch (Exception e) {
            // Failures are only logged, which can leave installReceiver or installHandler null;
            // teardown checks both for null.
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // totalSeconds is in seconds, so for 30 the timer lasts 30000 ms and ticks about every
        // 1000 ms.
        this.countDownTimer = new CountDownTimer((this.totalSeconds * 1000), 1000L) {
            @Override
            public void onFinish() {
                // Forces the bar to full before hiding it, since the last tick may fire before the
                // end.
                Cls53.this.progressBar.setProgress(100);
                Cls53.this.progressBar.setVisibility(View.GONE);
                try {
                    // Without a network only a short toast appears; no report is sent and the
                    // timer is not restarted.
                    if (Cls53.this.networkChecker.isNetworkAvailable()) {
                        // The dialog shown here is dismissed by reportAction's callback once a
                        // response arrives.
                        Cls53.this.loadingDialog.show2();
                        // The empty package name and zero price matter only for install reports;
                        // view and click reports ignore them.
                        Cls53.this.reportAction("", 0.0D);
                        if (Cls53.this.adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls53.this.context, "Done...", Toast.LENGTH_LONG)
                                    .show();
                        }
                        return;
                    }
                    Toast.makeText(Cls53.this.getApplicationContext(), "network is not available",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick passes tickCount * 100 to updateProgress, so the third tick passes
                // 300, along with totalSeconds and the 1000 ms interval.
                Cls53.this.tickCount++;
                AdUtils.updateProgress((Cls53.this.totalSeconds),
                        1000,
                        1000,
                        (Cls53.this.tickCount * 100),
                        (Cls53.this.progressBar));
            }
        }.start();
    }

    public void reportAction(String packageName, final double price) {

        // The hash of the signature built in onCreate is sent with the app key through
        // putPairsAndTime.
        String ts = prefs.md5(signature);
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("MVqmRNZ", userId);

        // The value returned after putPairsAndTime adds the app key and hash is formatted with
        // this date pattern and stored under its own key.
        hashMap.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(hashMap, "rfLKI", appKey, "WCZ", ts),
                "yyyy-MM-dd HH:mm:ss"));

        // View and click reports differ only in the type code ("0" or "2") and send taskCount with
        // empty package and price fields. Install reports (code "1") send installCount, the
        // package name and the price.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "0", ""), this.taskCount, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");

        }

        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "2", ""), this.taskCount, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");

        }

        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "1", ""), this.installCount, hashMap, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(hashMap, "b1gxa", packageName, ""), price,
                    hashMap, "Yx2mHPjL");
        }


        // The request is asynchronous; the callback below runs when a response or a null arrives.
        apiClient.sendRequest("today", hashMap, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    if (response != null) {
                        // A non-null response dismisses the dialog even when it is empty; an empty
                        // string then ends with no toast or state change.
                        Cls53.this.loadingDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (Cls53.this.adTask.equalsIgnoreCase("click")) {
                                // Success is compared ignoring case with "true". Click and install
                                // tasks toast clas_d_msg on success and clas_msg on failure.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls53.this.loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    Cls53.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (Cls53.this.adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the returned clas_t_cnt value in
                                    // prefs. A failed view sets HomePage.viewTaskFailed, which
                                    // onCreate resets to false when a new view task starts.
                                    Cls53.this.prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    Cls53.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (Cls53.this.adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls53.this.loadingDialog.showToast("" + jsonObject.getString("clas_d_msg"));
                                } else {
                                    Cls53.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            return;
                        }
                    } else {
                        Cls53.this.loadingDialog.dialog.dismiss();
                    }
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared flag even when the user is logged out, while the teardown below runs
        // only for a logged-in user.
        HomePage.taskScreenOpen = false;
        if (this.prefs.isLogin()) {
            // Only view and click tasks cancel the timer. Unlike onDestroy, this path does not
            // check position against targetPosition.
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
                try {

                    if (this.timerStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception exception) {
                }
            }
            try {
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    // The flag is set before unregistering, so a throw from unregisterReceiver
                    // still blocks a second attempt from onDestroy.
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {

                    if (this.installHandler != null && !this.handlerCleared) {
                        this.handlerCleared = true;
                        this.installHandler = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras and prefs read below decide the page, the task UI and which ad type loads.
        setContentView(R.layout.activity_result_web_view);
        this.context = this;

        this.prefs = new PrefsStore(this.context);
        this.networkChecker = new NetworkStatus(this.context);
        this.loadingDialog = new LoadingDialog(this.context);
        this.apiClient = new AdRequester(this.context);

        this.deviceInfo = new DeviceInfo();
        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);
        Bundle intent_bundle = getIntent().getExtras();

        this.bottomAdsLayout = findViewById(R.id.bottom_ads);
        this.fbAdLayout = findViewById(R.id.fb_layout);
        if (intent_bundle != null) {
            if (prefs.isLogin()) {
                // readAdExtras takes the bundle and the three key names and returns the ad type;
                // "ad_task" and "second" are read only for a logged-in user.
                this.adType = AdUtils.readAdExtras(intent_bundle, "ad_id", "ad_from", "ad_type");
                this.adTask = intent_bundle.getString("ad_task");
                this.secondParam = intent_bundle.getString("second");
            }
            this.pageUrl = intent_bundle.getString("urll");
            this.position = intent_bundle.getInt("pos");
        }
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), this.pageUrl, this.webView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the FLAG_DEBUGGABLE bit, so it is on only in
            // debuggable builds; the API check guards the KITKAT-level call.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        this.userId = this.prefs.getUserId();
        this.appToken = this.prefs.getUserName();
        this.appKey = this.prefs.getCount();
        // InstallReceiver.hashPrefix, userId and "2fp" start the builder, and appendAndBuild adds
        // appToken and "y1oI" to produce the signature.
        this.signature = AdUtils.appendAndBuild(
                new StringBuilder().append(InstallReceiver.hashPrefix).append(this.userId).append("2fp"),
                this.appToken,
                "y1oI");

        // Position of the list item that carries the current ad task
        int seed = AdUtils.basePosition(this.prefs);
        // Each step receives prefs and the previous value; only finalPosition's result is kept.
        seed = AdUtils.offsetPosition(this.prefs, seed);
        seed = AdUtils.adjustPosition(this.prefs, seed);
        this.targetPosition = AdUtils.finalPosition(this.prefs, seed);

        if (this.prefs.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("install")) {
                // Install tasks hide the bar, click tasks show it without a timer, and only view
                // tasks start the countdown.
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.adTask.equalsIgnoreCase("click")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);
            }
            if (this.adTask.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);
                HomePage.viewTaskFailed = false;
                // The guard keeps one timer per activity instance. parseInt throws
                // NumberFormatException if "second" is missing or not numeric.
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    this.totalSeconds = Integer.parseInt(this.secondParam);
                    startCountdown();
                }
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
        }

        if (this.networkChecker.isNetworkAvailable()) {
            if (this.prefs.isLogin()) {
                // For a logged-in user the ad type picks a banner, an interstitial or a native ad;
                // each branch is skipped when its placement code is empty.
                if (this.adType.equalsIgnoreCase("Banner")) {
                    if (this.networkChecker.isNetworkAvailable()) {
                        if (!this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            this.bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new BannerAdLogger(this));
                        }
                    }
                } else if (this.adType.equalsIgnoreCase("Full")) {
                    if (!this.prefs.getFbInterCode().equalsIgnoreCase("")) {
                        this.interstitialAd = new InterstitialAd(this, this.prefs.getFbInterCode());
                        // InterstitialAdObserver4 receives the activity and is attached before
                        // loadInterstitial, so the load's callbacks reach it.
                        this.interstitialAd.setAdListener(new InterstitialAdObserver4(this));
                        loadInterstitial();
                    }
                } else if (this.adType.equalsIgnoreCase("native")) {
                    // The container becomes visible before the ad loads; NativeAdActionListener
                    // gets the activity, where showNativeAd can fill the container.
                    this.fbAdLayout.setVisibility(View.VISIBLE);
                    if (!this.prefs.getFbNativeCode().equalsIgnoreCase("")) {

                                this.nativeAd = new NativeAd(this, this.prefs.getFbNativeCode());
                                this.nativeAd.setAdListener(new NativeAdActionListener(this));

                                this.nativeAd.loadAd();
                    }
                }
            } else if (!this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                // A logged-out user gets only a plain banner, with no listener attached.
                AdView adView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                this.bottomAdsLayout.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onBackPressed, teardown here runs only on the target position, and the shared
        // flags stop any repeat of what onBackPressed already did.
        if (this.prefs.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click"))
                try {
                    if (this.timerStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception exception) {
                }
            try {
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {
                    if (this.installHandler != null && !this.handlerCleared) {
                        this.handlerCleared = true;
                        this.installHandler = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is cancelled and nulled only when timerPaused is true and a timer exists.
        if (this.timerPaused && this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up press as handled. Unlike onBackPressed, this path does not
        // reset HomePage.taskScreenOpen.
        finish();
        return true;
    }
}
