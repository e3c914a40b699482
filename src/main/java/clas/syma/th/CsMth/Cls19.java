/*
 * Runs an ad task screen. It loads an HTML page from the app's assets into a WebView. When the
 * user is logged in and the page's position equals a position derived from stored preferences, it
 * runs the task named by the launching intent: a view task counts down a given number of seconds
 * on a progress bar, then calls reportAction, which signs the result, sends it to the server and
 * shows or stores the reply. Depending on the ad type it also loads a Facebook banner,
 * interstitial or native ad. The timer, install receiver and handler are shared fields, torn down
 * once under guard flags by whichever of onBackPressed or onDestroy reaches them first.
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

import app.ads.AdActionRelay;
import app.ads.InstallProgressHandler5;
import app.ads.InterstitialAdHandler;
import app.ads.NativeAdClickListener3;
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

public class Cls19 extends AppCompatActivity {
    public Context context;

    public PrefsStore sessionPrefs;
    public NetworkStatus networkChecker;
    public LoadingDialog progressDialog;
    public AdRequester apiClient;
    public InstallReceiver installReceiver;
    public DeviceInfo deviceInfo;
    public Handler handler;
    public CountDownTimer countDownTimer;
    public InterstitialAd interstitialAd;

    /**
     * adType, adTask and secondValue are filled only for a logged-in user, so every use below sits
     * behind an isLogin check.
     */
    public String adType, adTask, timeKey;
    public String userId, accountToken, signKey, targetUrl, secondValue;

    public int position, targetPosition;
    /**
     * The count matching the task is sent in the report; progressCount grows by one per timer
     * tick.
     */
    public int clickCount, installCount, progressCount, durationSeconds;

    /**
     * receiverUnregistered and handlerReleased make teardown run at most once across onBackPressed
     * and onDestroy.
     */
    public boolean firstRun, timerStarted, receiverUnregistered, handlerReleased, timerPaused;

    public ProgressBar progressBar;
    public LinearLayout bottomAdContainer, fbAdLayout;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public WebView webView;

    /**
     * clickCount starts at 1 and is never changed within this class, so view and click reports
     * always send 1; installCount likewise stays 0 here.
     */
    public Cls19() {
        this.timerStarted = false;
        this.firstRun = true;
        this.progressCount = 0;
        this.timerPaused = false;
        this.installCount = 0;
        this.clickCount = 1;
        this.receiverUnregistered = false;
        this.handlerReleased = false;
    }

    @Override
    public void onBackPressed() {
        // Performs the same teardown as onDestroy but without the position check, so it also runs
        // when no task was active.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (this.sessionPrefs.isLogin()) {
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancelling stops onFinish from firing, so no report is sent after the user
                    // leaves early.
                    if (this.timerStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                // The flag is set before the call so a later pass skips it; unregisterReceiver
                // throws IllegalArgumentException for a receiver that is not registered.
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {
                    if (this.handler != null && !this.handlerReleased) {
                        this.handlerReleased = true;
                        this.handler = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below, or findViewById returns null.
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.sessionPrefs = new PrefsStore(this.context);
        this.networkChecker = new NetworkStatus(this.context);
        this.progressDialog = new LoadingDialog(this.context);
        this.apiClient = new AdRequester(this.context);
        this.deviceInfo = new DeviceInfo();
        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        this.bottomAdContainer = findViewById(R.id.bottom_ads);
        this.fbAdLayout = findViewById(R.id.fb_layout);
        // The page path and position are read for every user, but the task fields only for a
        // logged-in one.
        if (bundle != null) {
            if (this.sessionPrefs.isLogin()) {
                this.adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                this.adTask = bundle.getString("ad_task");
                this.secondValue = bundle.getString("second");
            }
            this.targetUrl = bundle.getString("urll");
            this.position = bundle.getInt("pos");
        }
        // targetUrl is a path relative to the app's asset folder, so only bundled pages are shown.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), this.targetUrl, webView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the app is built debuggable; the
            // call needs API 19, hence the version check.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        this.userId = this.sessionPrefs.getUserId();
        this.accountToken = this.sessionPrefs.getUserName();
        this.timeKey = this.sessionPrefs.getCount();
        // The parts combined here become the signature input that reportAction hashes with md5 at
        // report time.
        this.signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(this.userId).append("2fp"), this.accountToken, "y1oI");
        // Position of the page that carries the current ad task
        int base = AdUtils.basePosition(this.sessionPrefs);
        // Each step takes the previous result together with the prefs; only exact equality with
        // the intent's position enables the task below.
        int shifted = AdUtils.offsetPosition(this.sessionPrefs, base);
        int adjusted = AdUtils.adjustPosition(this.sessionPrefs, shifted);
        this.targetPosition = AdUtils.finalPosition(this.sessionPrefs, adjusted);
        // Install hides the bar, click shows it at zero without a timer, and view shows it and
        // starts the countdown.
        if (this.sessionPrefs.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("install")) {
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.adTask.equalsIgnoreCase("click")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.progressCount);
            }
            if (this.adTask.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.progressCount);
                HomePage.viewTaskFailed = false;
                // timerStarted ensures one countdown per activity instance.
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    // secondValue must be a decimal integer string; the millisecond value is
                    // computed in int, so durations above Integer.MAX_VALUE / 1000 seconds do not
                    // fit.
                    this.durationSeconds = Integer.parseInt(this.secondValue);
                    startCountdown();
                }
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
        // No ad is requested offline; an empty placement code in the prefs means that ad kind is
        // not configured.
        if (this.networkChecker.isNetworkAvailable()) {
            if (this.sessionPrefs.isLogin()) {
                if (this.adType.equalsIgnoreCase("Banner")) {
                    if (this.networkChecker.isNetworkAvailable() && !this.sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, this.sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        this.bottomAdContainer.addView(adView);
                        adView.loadAd();
                        // The listener is attached only for logged-in users; the banner for other
                        // users below gets none.
                        adView.setAdListener(new AdActionRelay(this));
                    }
                } else if (this.adType.equalsIgnoreCase("Full")) {
                    if (!this.sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        this.interstitialAd = new InterstitialAd(this, this.sessionPrefs.getFbInterCode());
                        this.interstitialAd.setAdListener(new InterstitialAdHandler(this));
                        // loadInterstitialAd relies on interstitialAd being set just above, which
                        // happens only for the Full type with a non-empty code.
                        loadInterstitialAd();
                    }
                } else if (this.adType.equalsIgnoreCase("native")) {
                    // The native container is made visible before the load; its content is filled
                    // in later by inflateNativeAd.
                    this.fbAdLayout.setVisibility(View.VISIBLE);
                    if (!this.sessionPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        this.nativeAd = new NativeAd(this, this.sessionPrefs.getFbNativeCode());
                        this.nativeAd.setAdListener(new NativeAdClickListener3(this));
                        this.nativeAd.loadAd();
                    }
                }
            } else if (!this.sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView2 = new AdView(this, this.sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                this.bottomAdContainer.addView(adView2);
                adView2.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup here runs only when the task was active on this page; otherwise the resources it
        // guards were never created in onCreate.
        if (this.sessionPrefs.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
                try {
                    if (this.timerStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {
                    if (this.handler != null && !this.handlerReleased) {
                        this.handlerReleased = true;
                        this.handler = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a countdown marked as paused so it cannot later fire onFinish and report.
        if (this.timerPaused && this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish skips the onBackPressed teardown, so cleanup falls to onDestroy, which handles it
        // only when the task was active.
        finish();
        return true;
    }

    public void showInterstitialAd() {
        // Showing is skipped while the activity is finishing and when no ad has finished loading.
        if (!isFinishing()) {
            if (this.interstitialAd.isAdLoaded()) {
                Handler handler = AdUtils.newLoaderHandler(this.progressDialog);
                // After a 500 ms delay the loader dialog is dismissed and the ad shown, in that
                // order, so the dialog does not stay over the ad.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Cls19.this.progressDialog.dialog.dismiss();
                                Cls19.this.interstitialAd.show();
                            }
                        }, 500);
            }
        }
    }

    public void loadInterstitialAd() {
        // Guards against offline use, an unconfigured code and reloading an ad that is already
        // loaded.
        if (this.networkChecker.isNetworkAvailable() &&
                !this.sessionPrefs.getFbInterCode().equalsIgnoreCase("") &&
                !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The handler is built first because the receiver takes it in its constructor;
            // InstallProgressHandler5 receives the handler's messages.
            this.handler = new Handler(new InstallProgressHandler5(this));
            this.installReceiver = new InstallReceiver(this.handler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(this.installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts down the viewing time, then reports the task
    public final void startCountdown() {
        // The total is durationSeconds times 1000 ms with a 1000 ms tick, so a second value of
        // "30" gives a 30000 ms timer that ticks about once per second.
        this.countDownTimer = new CountDownTimer(this.durationSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                // The bar is filled and then hidden, since the task is treated as finished once
                // the time runs out.
                Cls19.this.progressBar.setProgress(100);
                Cls19.this.progressBar.setVisibility(View.GONE);
                try {
                    if (Cls19.this.networkChecker.isNetworkAvailable()) {
                        // The dialog opened here is dismissed in reportAction's callback; the
                        // empty string and 0.0 matter only for install reports.
                        Cls19.this.progressDialog.show2();
                        Cls19.this.reportAction("", 0.0);
                        if (Cls19.this.adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls19.this.context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Offline, no report is sent and the timer is not restarted.
                        Toast.makeText(Cls19.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // progressCount is scaled by 100 before being passed along with the duration and
                // the two 1000 ms values; for a 30-second task, the third tick passes 300 and 30.
                Cls19.this.progressCount++;
                ProgressBar progressBar = Cls19.this.progressBar;
                int progress = Cls19.this.progressCount * 100;
                int seconds = Cls19.this.durationSeconds;
                AdUtils.updateProgress(seconds, 1000, 1000, progress, progressBar);
            }
        }.start();
    }

    /**
     * str and revenue are sent only for install tasks; view and click send empty strings for those
     * two fields.
     */
    public void reportAction(String str, double revenue) {
        // The signature is the md5 of signKey, so it changes only with the stored user id and user
        // name.
        String signValue = this.sessionPrefs.md5(this.signKey);
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("MVqmRNZ", this.userId);
        // The date is formatted as yyyy-MM-dd HH:mm:ss and added after the time key and signature
        // pairs.
        requestData.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(requestData, "rfLKI", this.timeKey, "WCZ", signValue), "yyyy-MM-dd HH:mm:ss"));
        if (this.adTask.equalsIgnoreCase("view")) {
            // A view report carries task code "0" and clickCount.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestData, "9DCxAgvX", "0", ""), this.clickCount, requestData, "pgAGk0");
            requestData.put("b1gxa", "");
            requestData.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("click")) {
            // A click report carries task code "2" and clickCount.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestData, "9DCxAgvX", "2", ""), this.clickCount, requestData, "pgAGk0");
            requestData.put("b1gxa", "");
            requestData.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("install")) {
            // An install report carries task code "1" with installCount, plus str and revenue.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestData, "9DCxAgvX", "1", ""), this.installCount, requestData, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(requestData, "b1gxa", str, ""), revenue, requestData, "Yx2mHPjL");
        }
        // The request goes out under "today" together with the device id and the stored extra
        // values; the reply arrives in onResult as a string.
        this.apiClient.sendRequest("today", requestData, this.deviceInfo.getDeviceId(this.context), this.sessionPrefs.getOthers(),
                new ResultCallback() {
                    @Override
                    public void onResult(String status) {
                        try {
                            // The loader is dismissed for any reply, including null, before
                            // parsing; a JSON error or missing key is then swallowed, leaving the
                            // dialog closed and nothing shown.
                            if (status != null) {
                                Cls19.this.progressDialog.dialog.dismiss();
                                // An empty reply is treated as having no content and is not
                                // parsed.
                                if (!status.equalsIgnoreCase("")) {
                                    JSONObject jsonObject = new JSONObject(status);
                                    if (Cls19.this.adTask.equalsIgnoreCase("click")) {
                                        String success = jsonObject.getString("Success");
                                        // Success is compared as text, case-insensitively, so a
                                        // JSON boolean true also matches, because getString
                                        // returns it as text.
                                        if (success.equalsIgnoreCase("true")) {
                                            String message = jsonObject.getString("clas_d_msg");
                                            Cls19.this.progressDialog.showToast(message);
                                        } else {
                                            String message = jsonObject.getString("clas_msg");
                                            Cls19.this.progressDialog.showToast("" + message);
                                        }
                                    }
                                    // A successful view stores the returned count in the prefs; a
                                    // failure sets HomePage.viewTaskFailed, which onCreate had
                                    // cleared.
                                    if (Cls19.this.adTask.equalsIgnoreCase("view")) {
                                        String success = jsonObject.getString("Success");
                                        if (success.equalsIgnoreCase("true")) {
                                            String count = jsonObject.getString("clas_t_cnt");
                                            Cls19.this.sessionPrefs.setSuccVideo(count);
                                        } else {
                                            HomePage.viewTaskFailed = true;
                                            String message = jsonObject.getString("clas_msg");
                                            Cls19.this.progressDialog.showToast("" + message);
                                        }
                                    }
                                    if (Cls19.this.adTask.equalsIgnoreCase("install")) {
                                        String success = jsonObject.getString("Success");
                                        if (success.equalsIgnoreCase("true")) {
                                            String message = jsonObject.getString("clas_d_msg");
                                            Cls19.this.progressDialog.showToast("" + message);
                                        } else {
                                            String message = jsonObject.getString("clas_msg");
                                            Cls19.this.progressDialog.showToast("" + message);
                                        }
                                    }
                                }
                            } else {
                                Cls19.this.progressDialog.dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public final void inflateNativeAd(NativeAd nativeAd) {
        // Unregistering first detaches the ad from any views it was bound to before.
        nativeAd.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        NativeAdLayout nativeAdLayout = this.nativeAdLayout;
        int i = 0;
        // The view is inflated without attaching, then added by hand on the next line.
        this.nativeAdView = (RelativeLayout) layoutInflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, this.nativeAdLayout);
        // The choices container is cleared so that a repeated call leaves a single options view at
        // index 0.
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView adIconView = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView titleView = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView socialContextView = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView bodyView = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelView = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button button = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // The value passed is 4 when bindNativeAdText returns false, and otherwise 0 (i); the call
        // returns the list of clickable views.
        List clickableViews = AdUtils.bindCallToAction(button, !AdUtils.bindNativeAdText(nativeAd, titleView, bodyView, socialContextView) ? 4 : i, nativeAd, sponsoredLabelView, titleView);
        clickableViews.add(button);
        // The call-to-action button joins the returned views, so a click on any of them, or on the
        // media or icon view, counts as an ad interaction.
        nativeAd.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, clickableViews);
    }
}
