/*
 * Shows a page from the app's asset folder in a WebView and, for a logged-in user, adds a Facebook
 * banner, interstitial or native ad picked by the "ad_type" extra. When the opened item's position
 * equals a target position computed from preferences, the "ad_task" extra picks the task: "view"
 * runs a countdown that fills the progress bar, "click" only shows the bar, "install" hides it. At
 * the end of the countdown submitTaskResult posts the outcome through AdRequester, and the reply's
 * Success field selects a toast, a preference update or a failure flag on HomePage. Install
 * broadcasts are received through an InstallReceiver whose Handler is built in
 * registerInstallReceiver. onBackPressed and onDestroy both cancel the timer and drop the
 * receiver, and shared flags make that release happen at most once.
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

import app.ads.AdClickListener;
import app.ads.InterstitialListener;
import app.ads.NativeAdClickListener2;
import app.ads.ThirdInstallSizeHandler;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls21 extends AppCompatActivity {
    public String secondParam;
    /**
     * Length of the "view" countdown in seconds, parsed from the "second" extra; it sets both the
     * timer duration and the scale passed to the progress update.
     */
    public int timerSeconds;
    /**
     * Set before the countdown starts, so a second pass through onCreate's view branch on the same
     * instance does not start another timer; cleanup code also checks it before cancelling.
     */
    public boolean timerStarted = false;
    public int itemPosition;
    public String webUrl;
    public boolean adsEnabled = true;
    /**
     * Number of ticks seen so far; each tick adds one and passes counter times 100 on to the
     * progress update.
     */
    public int progressCounter = 0;
    public CountDownTimer countDownTimer;
    /**
     * When true, onResume cancels the countdown and drops it, so the task is not completed after
     * the user returns.
     */
    public boolean cancelTimerOnResume = false;
    public ProgressBar progressBar;

    public LoadingDialog loadingDialog;
    public AdRequester apiClient;
    public NetworkStatus networkChecker;

    public DeviceInfo deviceInfo;
    public InstallReceiver installReceiver;
    public Handler callbackHandler;
    /**
     * Shared with onBackPressed and onDestroy so that unregisterReceiver runs at most once even
     * when both run for the same close.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;

    public LinearLayout bottomAdsLayout, fbAdsLayout;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public com.facebook.ads.InterstitialAd interstitialAd;
    public RelativeLayout nativeAdView;
    public WebView webView;

    public Context context;
    public PrefsStore appPrefs;
    public String adType, adTask;
    /**
     * Position computed from preferences in onCreate; task handling applies only to the item whose
     * "pos" extra equals it.
     */
    public int targetPosition;
    /**
     * Sent as the counter for an "install" task; taskCount, starting at 1, is sent for "view" and
     * "click".
     */
    public int installCount = 0;
    public int taskCount = 1;
    public String userId;
    public String secretKey;
    /**
     * Built in onCreate from the user id and user name stored in preferences; its MD5 goes into
     * each report.
     */
    public String signatureKey;
    public String deviceId;

    /**
     * Unregisters the ad from earlier views first, so it can be bound again. It then inflates the
     * native layout into the container and fills in the title, body, social text, sponsored label,
     * icon and media. The call-to-action button is hidden but keeps its space when the text
     * binding returns false, and it is added to the clickable views passed to the SDK.
     */
    public final void bindNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        int adLayout = R.layout.fb_native_layout;

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(adLayout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Looked up on the activity rather than on the inflated ad view, and cleared before use so
        // only one options view appears.
        LinearLayout adChoicesContainer =
                findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView adIcon = nativeAdView.findViewById(R.id.native_ad_icon);

        TextView title = nativeAdView.findViewById(R.id.native_ad_title);

        MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);

        TextView socialInfo = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView bodyText = nativeAdView.findViewById(R.id.native_ad_body);
        TextView adSponsored = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        Button cta = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        List<View> clickable =
                AdUtils.bindCallToAction(cta,
                        !AdUtils.bindNativeAdText(ad, title, bodyText, socialInfo)
                                ? View.INVISIBLE : View.VISIBLE,
                        ad, adSponsored, title);
        clickable.add(cta);

        ad.registerViewForInteraction(
                nativeAdView, mediaView, adIcon, clickable);
    }


    @Override
    public void onBackPressed() {
        // The super call may finish the activity, so onDestroy can run later too; the flags below
        // stop the receiver being unregistered twice.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (appPrefs.isLogin()) {
            // Only the view and click tasks use the timer; install tasks skip straight to
            // releasing the receiver.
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
                    // The flag is set before the call, so even if unregisterReceiver throws, no
                    // later path tries again.
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (callbackHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        callbackHandler = null;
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
        // Login-only extras are read only while logged in; the url and position are read for every
        // user.
        setContentView(R.layout.activity_result_web_view);

        this.context = this;
        this.appPrefs = new PrefsStore(context);
        this.networkChecker = new NetworkStatus(context);
        this.loadingDialog = new LoadingDialog(context);
        this.apiClient = new AdRequester(context);
        this.deviceInfo = new DeviceInfo();

        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();
        this.bottomAdsLayout = findViewById(R.id.bottom_ads);
        this.fbAdsLayout = findViewById(R.id.fb_layout);

        if (extras != null) {
            if (appPrefs.isLogin()) {
                this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                this.adTask = extras.getString("ad_task");
                this.secondParam = extras.getString("second");
            }
            this.webUrl = extras.getString("urll");
            this.itemPosition = extras.getInt("pos");
        }

        // The url extra follows the asset-folder prefix, so it names a file inside the APK's
        // assets.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), this.webUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Remote WebView debugging exists from KitKat on and is switched on only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        userId = appPrefs.getUserId();
        secretKey = appPrefs.getUserName();
        deviceId = appPrefs.getCount();
        // The signature is a concatenation of a shared prefix, the user id, fixed text and the
        // stored user name; submitTaskResult sends its MD5 hash.
        signatureKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), secretKey, "y1oI");
        // Each step takes the previous result, so the target position depends on all four helper
        // calls in this order.
        int stepOne = AdUtils.basePosition(appPrefs);
        int stepTwo = AdUtils.offsetPosition(appPrefs, stepOne);
        int stepThree = AdUtils.adjustPosition(appPrefs, stepTwo);
        this.targetPosition = AdUtils.finalPosition(appPrefs, stepThree);

        // Logged-out users and items at any other position only get the bar hidden; no task or
        // timer starts.
        if (appPrefs.isLogin() && this.itemPosition == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("install")) {
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.adTask.equalsIgnoreCase("click")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.progressCounter);
            }
            if (this.adTask.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.progressCounter);
                // Clears any failure left by an earlier view task; the server reply sets it again
                // if this one fails.
                HomePage.viewTaskFailed = false;
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    // The "second" extra must be a decimal integer string, e.g. "30" gives a
                    // 30-second countdown; anything else makes parseInt throw.
                    this.timerSeconds = Integer.parseInt(this.secondParam);
                    startCountdownTimer();
                }
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
        }

        // With no network no ad is created at all; logged-out users always get the banner, without
        // a click listener.
        if (this.networkChecker.isNetworkAvailable()) {
            if (appPrefs.isLogin()) {
                if (this.adType.equalsIgnoreCase("Banner")) {
                    // An empty stored banner code means no banner is created.
                    if (this.networkChecker.isNetworkAvailable() && !this.appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView bannerAdView = new AdView(this, this.appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        this.bottomAdsLayout.addView(bannerAdView);
                        bannerAdView.loadAd();
                        bannerAdView.setAdListener(new AdClickListener(this));
                    }

                } else if (this.adType.equalsIgnoreCase("Full")) {
                    if (!this.appPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        this.interstitialAd = new com.facebook.ads.InterstitialAd(this, this.appPrefs.getFbInterCode());
                        this.interstitialAd.setAdListener(new InterstitialListener(this));
                        loadInterstitialAd();
                    }

                } else if (this.adType.equalsIgnoreCase("native")) {
                    // The native container is shown even when no native code is stored, in which
                    // case it stays empty.
                    this.fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!this.appPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        this.nativeAd = new NativeAd(this, this.appPrefs.getFbNativeCode());
                        this.nativeAd.setAdListener(new NativeAdClickListener2(this));
                        this.nativeAd.loadAd();
                    }
                }

            } else {

                if (!this.appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView bannerAdView = new AdView(this, this.appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    this.bottomAdsLayout.addView(bannerAdView);
                    bannerAdView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlike onBackPressed, cleanup here also requires the item to be the target position, the
        // only case where the timer can have started.
        if (appPrefs.isLogin() && itemPosition == this.targetPosition) {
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
                    if (callbackHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        callbackHandler = null;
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
        // Cancelling here stops onFinish from ever running, so no result is submitted for that
        // countdown.
        if (cancelTimerOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing leads to onDestroy, which does the timer and receiver cleanup.
        finish();
        return true;
    }

    /**
     * Shows the interstitial only when it has loaded and the activity is not closing; after a 500
     * ms delay the loading dialog is dismissed first so the ad is not shown behind it.
     */
    public void showInterstitialWithDelay() {
        if (!isFinishing() && this.interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    public void loadInterstitialAd() {
        // Skips the request when the ad is already loaded, so repeated calls do not reload a ready
        // ad.
        if (this.networkChecker.isNetworkAvailable() && !this.appPrefs.getFbInterCode().equalsIgnoreCase("") && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }

    /**
     * Builds the Handler around a ThirdInstallSizeHandler and gives it to the receiver, so install
     * broadcasts reach that callback. Package broadcasts carry a "package:" data URI, so the
     * filter needs that scheme to match them. Registration errors are printed and leave the fields
     * possibly half set.
     */
    public final void registerInstallReceiver() {
        try {
            callbackHandler = new Handler(new ThirdInstallSizeHandler(this));
            installReceiver = new InstallReceiver(callbackHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdownTimer() {
        // Duration and interval are in milliseconds, e.g. 30 seconds gives 30000 ms with a tick
        // every 1000 ms.
        this.countDownTimer = new CountDownTimer(this.timerSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                // The bar is forced to full before hiding, since ticks alone may not reach 100.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        loadingDialog.show2();
                        // The empty model id and 0.0 serial are only used by the install branch;
                        // view and click send empty fields instead.
                        submitTaskResult("", 0.0d);
                        if (adTask.equalsIgnoreCase("view")) {
                            // Only "view" gets this toast; a click result is announced from the
                            // server reply instead.
                            Toast.makeText(Cls21.this.context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Cls21.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                progressCounter++;
                // Scaled by 100, e.g. the third tick passes 300, and the helper gets timerSeconds
                // to turn that into a share of the bar.
                int i = progressCounter * 100;
                ProgressBar progressBar = Cls21.this.progressBar;
                AdUtils.updateProgress(timerSeconds, 1000, 1000, i, progressBar);
            }
        }.start();
    }

    // Reports the finished task to the server and shows its reply.
    public void submitTaskResult(String models_id, double serial_id) {
        // The MD5 of the signature key is sent with the stored count and the user id, together
        // with the current time formatted as "yyyy-MM-dd HH:mm:ss".
        String device_id = this.appPrefs.md5(this.signatureKey);
        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("MVqmRNZ", this.userId);
        inputMap.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(inputMap, "rfLKI", this.deviceId, "WCZ", device_id), "yyyy-MM-dd HH:mm:ss"));

        // The task code is "0" for view, "2" for click and "1" for install; the counter sent is
        // taskCount for view and click and installCount for install.
        if (this.adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(inputMap, "9DCxAgvX", "0", ""), this.taskCount, inputMap, "pgAGk0");

            inputMap.put("b1gxa", "");
            inputMap.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(inputMap, "9DCxAgvX", "2", ""), this.taskCount, inputMap, "pgAGk0");
            inputMap.put("b1gxa", "");
            inputMap.put("Yx2mHPjL", "");
        }
        // Only install reports fill the two extra fields, with the model id and the serial number
        // taken from the arguments.
        if (this.adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(inputMap, "9DCxAgvX", "1", ""), this.installCount, inputMap, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(inputMap, "b1gxa", models_id, ""), serial_id, inputMap, "Yx2mHPjL");
        }

        this.apiClient.sendRequest("today", inputMap, this.deviceInfo.getDeviceId(this.context), this.appPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String output) {
                try {
                    // A null reply only closes the dialog, and an empty reply closes it without
                    // parsing.
                    if (output != null) {
                        loadingDialog.dialog.dismiss();
                        if (!output.equalsIgnoreCase("")) {
                            JSONObject json1 = new JSONObject(output);

                            if (adTask.equalsIgnoreCase("click")) {
                                // Success is compared as text, ignoring case, so "TRUE" also
                                // counts.
                                if (json1.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(json1.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + json1.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (json1.getString("Success").equalsIgnoreCase("true")) {
                                    // On success the count returned by the server is stored; on
                                    // failure HomePage is told through viewTaskFailed.
                                    appPrefs.setSuccVideo(json1.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + json1.getString("clas_msg"));
                                }
                            }
                            // A missing key or a reply that is not JSON throws here, and the empty
                            // catch below drops it, so no toast appears.
                            if (adTask.equalsIgnoreCase("install")) {
                                if (json1.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + json1.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + json1.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
}
