/*
 * Shows a bundled HTML page in a WebView and, for a logged-in user, runs an ad task described by
 * the launching intent's extras. The task ("view", "click" or "install") runs only when the "pos"
 * extra equals a position computed from stored preferences. A "view" task starts a countdown whose
 * finish calls reportEvent, which sends the task result to the server and shows its reply.
 * Depending on "ad_type", a banner, interstitial or native ad is loaded; logged-out users get a
 * banner only. Back and destroy both cancel the timer and unregister the install receiver, with
 * flags making each release happen once.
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

import app.ads.AdLoadListener;
import app.ads.InstallSizeHandlerOne;
import app.ads.InterstitialListener2;
import app.ads.SecondNativeAdClickListener;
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

public class Cls33 extends AppCompatActivity
{
    /**
     * Created in onCreate; the back, destroy and countdown paths read it, so they assume onCreate
     * has run.
     */
    public PrefsStore prefs;
    public int position;
    public NetworkStatus networkChecker;
    public Context context;
    public WebView webView;
    public String userId;
    public String sessionToken;
    public String sessionKey;
    /**
     * Count of countdown ticks so far, shown as progress and kept across timer callbacks.
     */
    public int elapsedTicks;
    public LinearLayout bottomAdContainer;
    public LinearLayout fbAdContainer;
    public CountDownTimer countDownTimer;
    public boolean timerStarted;
    public int totalSeconds;
    public boolean timerEnabled;
    public String waitSeconds;
    public AdRequester requester;
    public LoadingDialog loadingDialog;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public InterstitialAd interstitialAd;
    public String targetUrl;
    public ProgressBar progressBar;
    public DeviceInfo deviceInfo;
    /**
     * Set false here; when true, onResume drops any running countdown.
     */
    public boolean cancelTimerOnResume;
    public InstallReceiver installReceiver;
    public Handler handler;
    /**
     * Sent as the count value for "install" reports; eventValue is sent for "view" and "click".
     */
    public int installValue;
    public int eventValue;
    /**
     * Once-only guards shared by onBackPressed and onDestroy, so the second teardown path skips a
     * release the first already did.
     */
    public boolean receiverUnregistered;
    public boolean handlerReleased;
    public String adType;
    public String adTask;
    public int targetPosition;
    /**
     * Built in onCreate from the user id and name; its md5 goes into every report.
     */
    public String dateKey;

    public Cls33() {
        timerStarted = false;
        timerEnabled = true;
        elapsedTicks = 0;
        cancelTimerOnResume = false;
        installValue = 0;
        eventValue = 1;
        receiverUnregistered = false;
        handlerReleased = false;
    }

    /**
     * Clears any earlier view registration on the ad, then inflates the native layout into the
     * container and adds the ad-options view. It binds icon, text, media and button so the SDK
     * tracks taps on them.
     */
    public final void inflateNativeAd(NativeAd nativeAd) {
        // Unregisters first so the same NativeAd is not tied to an old view when bound again.
        nativeAd.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        this.nativeAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, this.nativeAdLayout);
        // Emptied before adding so repeated inflation leaves one options view, not a stack.
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView adIconView = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView adTitle = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView adSocialContext = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView adBody = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button callToAction = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        int visibility;
        // View.VISIBLE (0) when the text helper reports success, otherwise View.INVISIBLE (4); the
        // helper applies it to the call-to-action.
        if (AdUtils.bindNativeAdText(nativeAd, adTitle, adBody, adSocialContext)) {
            visibility = 0;
        } else {
            visibility = 4;
        }
        List<View> viewsForInteraction = AdUtils.bindCallToAction(callToAction, visibility, nativeAd, sponsoredLabel, adTitle);
        // The button is added so taps on it count as ad interaction along with the views the
        // helper returned.
        viewsForInteraction.add(callToAction);
        nativeAd.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, viewsForInteraction);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (!this.prefs.isLogin()) {
            return;
        }
        if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
            try {
                // Only view and click tasks can have a timer; nulling it lets onResume and
                // onDestroy skip it later.
                if (this.timerStarted && this.countDownTimer != null) {
                    this.countDownTimer.cancel();
                    this.countDownTimer = null;
                }
            }
            catch (Exception ex) {}
        }
        try {
            if (this.installReceiver != null && !this.receiverUnregistered) {
                // Set before unregistering so onDestroy will not unregister again; unregistering
                // an unregistered receiver throws IllegalArgumentException.
                this.receiverUnregistered = true;
                super.unregisterReceiver(this.installReceiver);
                this.installReceiver = null;
            }
            try {
                if (this.handler != null && !this.handlerReleased) {
                    this.handlerReleased = true;
                    this.handler = null;
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.prefs = new PrefsStore(this.context);
        this.networkChecker = new NetworkStatus(this.context);
        this.loadingDialog = new LoadingDialog(this.context);
        this.requester = new AdRequester(this.context);
        this.deviceInfo = new DeviceInfo();
        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);
        final Bundle extras = this.getIntent().getExtras();
        this.bottomAdContainer = findViewById(R.id.bottom_ads);
        this.fbAdContainer = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (this.prefs.isLogin()) {
                // The helper receives the ad id, source and type key names; its result decides
                // which ad branch runs below.
                this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                this.adTask = extras.getString("ad_task");
                this.waitSeconds = extras.getString("second");
            }
            this.targetUrl = extras.getString("urll");
            this.position = extras.getInt("pos");
        }
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), this.targetUrl, this.webView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the app's debuggable manifest flag, so release
            // builds leave it off.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        this.userId = this.prefs.getUserId();
        this.sessionToken = this.prefs.getUserName();
        this.sessionKey = this.prefs.getCount();
        this.dateKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(this.userId).append("2fp"), this.sessionToken, "y1oI");
        // Derived in four steps from stored preferences through AdUtils helpers; only the screen
        // whose "pos" equals it runs a task.
        this.targetPosition = AdUtils.finalPosition(this.prefs, AdUtils.adjustPosition(this.prefs, AdUtils.offsetPosition(this.prefs, AdUtils.basePosition(this.prefs))));
        // Any mismatch, or a logged-out user, hides the progress bar and runs no task here.
        if (this.prefs.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("install")) {
                this.progressBar.setVisibility(View.GONE);
            }
            // Click tasks show the bar at the current tick count, but no countdown starts here.
            if (this.adTask.equalsIgnoreCase("click")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.elapsedTicks);
            }
            if (this.adTask.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.elapsedTicks);
                HomePage.viewTaskFailed = false;
                // The flag keeps a second onCreate pass from starting another countdown while one
                // is running.
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    // "second" must be an integer string such as "30"; a null or non-numeric value
                    // makes parseInt throw.
                    this.totalSeconds = Integer.parseInt(this.waitSeconds);
                    this.startCountdown();
                }
            }
        }
        else {
            this.progressBar.setVisibility(View.GONE);
        }
        if (this.networkChecker.isNetworkAvailable()) {
            if (this.prefs.isLogin()) {
                if (this.adType.equalsIgnoreCase("Banner")) {
                    // An empty stored placement code means no banner is created.
                    if (this.networkChecker.isNetworkAvailable() && !this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        final AdView bannerAdView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        this.bottomAdContainer.addView(bannerAdView);
                        bannerAdView.loadAd();
                        bannerAdView.setAdListener(new AdLoadListener(this));
                    }
                }
                else if (this.adType.equalsIgnoreCase("Full")) {
                    if (!this.prefs.getFbInterCode().equalsIgnoreCase("")) {
                        this.interstitialAd = new InterstitialAd(this, this.prefs.getFbInterCode());
                        this.interstitialAd.setAdListener(new InterstitialListener2(this));
                        // The listener is set before loading so load callbacks reach
                        // InterstitialListener2.
                        this.loadInterstitialAd();
                    }
                }
                else if (this.adType.equalsIgnoreCase("native")) {
                    // The native container is shown before the ad arrives; the listener fills it
                    // on load.
                    this.fbAdContainer.setVisibility(View.VISIBLE);
                    if (!this.prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        this.nativeAd = new NativeAd(this, this.prefs.getFbNativeCode());
                        this.nativeAd.setAdListener(new SecondNativeAdClickListener(this));
                        this.nativeAd.loadAd();
                    }
                }
            }
            else if (!this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                final AdView bannerAdView2 = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                this.bottomAdContainer.addView(bannerAdView2);
                bannerAdView2.loadAd();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!this.prefs.isLogin()) {
            return;
        }
        if (this.position != this.targetPosition) {
            return;
        }
        if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
            try {
                if (this.timerStarted && this.countDownTimer != null) {
                    this.countDownTimer.cancel();
                    this.countDownTimer = null;
                }
            }
            catch (Exception ex) {}
        }
        try {
            if (this.installReceiver != null && !this.receiverUnregistered) {
                this.receiverUnregistered = true;
                super.unregisterReceiver(this.installReceiver);
                this.installReceiver = null;
            }
            try {
                if (this.handler != null && !this.handlerReleased) {
                    this.handlerReleased = true;
                    this.handler = null;
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Cancelling on return stops a view countdown from finishing, and reporting, after the
        // user comes back.
        if (this.cancelTimerOnResume && this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }
    
    /**
     * Does nothing when the activity is closing or the ad is not loaded yet. Otherwise it waits
     * 500 ms on a handler built around the loading dialog, then dismisses the dialog and shows the
     * ad.
     */
    public void showInterstitialAd() {
        if (!this.isFinishing()) {
            if (this.interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(this.loadingDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Cls33.this.loadingDialog.dialog.dismiss();
                        Cls33.this.interstitialAd.show();
                    }
                }, 500L);
            }
        }
    }
    
    /**
     * Loads only with a network and a placement code, and skips an ad already loaded so it is not
     * requested twice.
     */
    public void loadInterstitialAd() {
        if (this.networkChecker.isNetworkAvailable() && !this.prefs.getFbInterCode().equalsIgnoreCase("")) {
            if (!this.interstitialAd.isAdLoaded()) {
                this.interstitialAd.loadAd();
            }
        }
    }
    
    /**
     * Listens for package-added and package-install broadcasts. Results reach
     * InstallSizeHandlerOne through the handler that the receiver holds.
     */
    public final void registerInstallReceiver() {
        try {
            this.handler = new Handler(new InstallSizeHandlerOne(this));
            this.installReceiver = new InstallReceiver(this.handler);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // These broadcasts carry a package: URI, so without this scheme the filter would match
            // none of them.
            intentFilter.addDataScheme("package");
            super.registerReceiver(this.installReceiver, intentFilter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Counts down totalSeconds in one-second steps. Each tick advances elapsedTicks and the bar,
     * and the finish reports the task. For "30", the timer runs 30000 ms and ticks about once a
     * second.
     */
    public final void startCountdown() {
        this.countDownTimer = new CountDownTimer(this.totalSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // The bar is forced to 100 and hidden, since the last tick may not land exactly at
                // the end.
                Cls33.this.progressBar.setProgress(100);
                Cls33.this.progressBar.setVisibility(View.GONE);
                try {
                    if (Cls33.this.networkChecker.isNetworkAvailable()) {
                        Cls33.this.loadingDialog.show2();
                        // Package name and size only matter to install reports, so a finished
                        // countdown passes "" and 0.0.
                        Cls33.this.reportEvent("", 0.0);
                        if (Cls33.this.adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls33.this.context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(Cls33.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            @Override
            public void onTick(final long n) {
                ++Cls33.this.elapsedTicks;
                // elapsedTicks * 100 is passed with the total seconds and the 1000 ms interval;
                // the helper turns them into the bar value.
                AdUtils.updateProgress(Cls33.this.totalSeconds, 1000, 1000, Cls33.this.elapsedTicks * 100, Cls33.this.progressBar);
            }
        }.start();
    }
    
    /**
     * Builds the request map from the user id, session values, a hash of dateKey and a formatted
     * timestamp, then adds fields for the task type. It posts them with the device id. The
     * callback dismisses the loading dialog and shows the server's message for the task.
     */
    public void reportEvent(final String s, final double n) {
        final String others = this.prefs.md5(this.dateKey);
        final HashMap<String, String> map = new HashMap<>();
        map.put("MVqmRNZ", this.userId);
        map.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(map, "rfLKI", this.sessionKey, "WCZ", others), "yyyy-MM-dd HH:mm:ss"));
        if (this.adTask.equalsIgnoreCase("view")) {
            // Task code "0" marks view and "2" marks click; both send eventValue and leave the two
            // install fields empty.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "0", ""), this.eventValue, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "2", ""), this.eventValue, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "1", ""), this.installValue, map, "pgAGk0");
            // Install reports send code "1", installValue, the package string s and the numeric n
            // in the fields that other tasks leave empty.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(map, "b1gxa", s, ""), n, map, "Yx2mHPjL");
        }
        this.requester.sendRequest("today", map, this.deviceInfo.getDeviceId(this.context), this.prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(final String s) {
                try {
                    // A null reply only dismisses the dialog; an empty one dismisses it and shows
                    // nothing.
                    if (s != null) {
                        Cls33.this.loadingDialog.dialog.dismiss();
                        if (!s.equalsIgnoreCase("")) {
                            final JSONObject jsonObject = new JSONObject(s);
                            if (Cls33.this.adTask.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared case-insensitively,
                                // so "true" and "TRUE" both count as success.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls33.this.loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                }
                                else {
                                    Cls33.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (Cls33.this.adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls33.this.prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                }
                                else {
                                    // A failed view is recorded on the home screen's static flag,
                                    // which onCreate reset before the countdown began.
                                    HomePage.viewTaskFailed = true;
                                    Cls33.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (Cls33.this.adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls33.this.loadingDialog.showToast("" + jsonObject.getString("clas_d_msg"));
                                }
                                else {
                                    Cls33.this.loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                        }
                    }
                    else {
                        Cls33.this.loadingDialog.dialog.dismiss();
                    }
                }
                catch (Exception ex) {}
            }
        });
    }
    
}
