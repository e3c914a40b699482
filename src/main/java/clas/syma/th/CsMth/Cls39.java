/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user whose opened position
 * matches a position worked out from stored preferences, runs an ad task. A "view" task starts a
 * countdown that fills the progress bar and then reports completion; a "click" task only shows the
 * bar; an "install" task hides it. onCreate also loads a banner, interstitial or native ad
 * according to the ad type in the intent extras, and logged-out users get a banner only. The
 * timer, install receiver and handler are shared state that onBackPressed and onDestroy both
 * release, with flags so each release happens once.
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

import app.ads.InstallMessageHandler3;
import app.ads.AdClickListenerTwo;
import app.ads.InterstitialAdHandlerThree2;
import app.ads.NativeAdErrorListener;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

import clas.syma.th.HomePage;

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

public class Cls39 extends AppCompatActivity {

    public ProgressBar progressBar;
    public int position;
    public String adType, seconds;
    public DeviceInfo deviceInfo;
    public String adTask;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public int targetPosition, timerSeconds;
    public LinearLayout bottomAdContainer, fbAdContainer;
    public boolean timerStarted = false;
    public AdRequester requester;
    public PrefsStore prefs;
    public NetworkStatus networkHelper;
    public LoadingDialog dialogHelper;
    public Context context;
    public CountDownTimer countDownTimer;
    public int progressCount = 0;
    public WebView webView;
    public boolean timerPaused = false;
    public boolean timerCancelable = true;
    public String pageUrl;
    public String reportKey;
    public int installCount = 0, reportCount = 1;
    public String deviceToken;
    public String sessionKey;
    public String userId;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    public boolean receiverUnregistered = false, handlerCleared = false;

    /**
     * Rebuilds the native ad view on every call: it unregisters the ad from earlier views,
     * inflates a new layout into the container, replaces the ad-choices view, binds the text, then
     * registers the new view for clicks. It expects both containers to be in the current content
     * view.
     */
    public final void populateNativeAd(NativeAd nativeAd) {
        // Detaches any earlier registration so the ad can be bound to the view inflated below.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(clas.syma.th.R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(clas.syma.th.R.layout.fb_native_layout, nativeAdLayout, false);
        // Passing false to inflate above leaves attaching to this line, so the layout is added
        // exactly once per call.
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(clas.syma.th.R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing first keeps a single ad-choices view even when the method runs again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon     = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_icon);
        TextView nativeAdTitle      = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_title);
        MediaView nativeAdMedia     = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_media);
        TextView nativeAdSocial     = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_social_context);
        TextView nativeAdBody       = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_body);
        TextView sponsoredLabel     = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(clas.syma.th.R.id.native_ad_call_to_action);
        // call-to-action button is hidden when the ad text helper reports no call to action
        boolean hasCallToAction = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocial);
        // The helper's result decides the button visibility, and the list it returns is extended
        // with the button so the button is always among the registered click targets.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, hasCallToAction ? View.VISIBLE : View.INVISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // navigating up closes the page
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up navigation was handled.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // inherited back-press handling
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        // Cleanup here needs only a login; unlike onDestroy it does not check the target position.
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // timerStarted is set only when a view task started the countdown; nulling the
                    // field stops onDestroy from cancelling it a second time.
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel(); countDownTimer = null;
                    }
                } catch (Exception unused) {
                }
            }
            try {
                InstallReceiver receiver = installReceiver;
                // The flag is set before unregistering, so the later onDestroy pass skips this
                // block even if unregisterReceiver threw.
                if (receiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(receiver);
                    installReceiver = null;
                }
                try {
                    Handler handler = installHandler;
                    // Only the reference is dropped; messages already queued on the handler are
                    // not removed here.
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads the extras, loads the page, computes the target position, starts the task for a
     * matching page and then loads the ad kind named by adType. The ad fields adType, adTask and
     * seconds are read only for a logged-in user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(clas.syma.th.R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        requester = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(clas.syma.th.R.id.progressBar1);
        webView = findViewById(clas.syma.th.R.id.webview3);

        Bundle data = getIntent().getExtras();
        bottomAdContainer = findViewById(clas.syma.th.R.id.bottom_ads);
        fbAdContainer = findViewById(clas.syma.th.R.id.fb_layout);

        if (data != null) {
            if (prefs.isLogin()) {
                // adType comes from a helper given the ad_id, ad_from and ad_type extra keys.
                this.adType = AdUtils.readAdExtras(data, "ad_id", "ad_from", "ad_type");
                adTask = data.getString("ad_task");
                seconds = data.getString("second");
            }
            // The page name and list position are read whether or not the user is logged in.
            this.pageUrl = data.getString("urll");
            this.position = data.getInt("pos");
        }

        // The WebView loads a URL built from the asset base path and pageUrl.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), pageUrl, webView);

        webView.getSettings().setDisplayZoomControls(true);
        // JavaScript is on so the bundled page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the app's debuggable flag; the API call needs
            // KitKat or later.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        sessionKey = prefs.getUserName();
        deviceToken = prefs.getCount();

        String reportPrefix = InstallReceiver.hashPrefix;
        // reportKey joins a shared prefix, the user id, the stored user name and fixed strings;
        // sendReport hashes it with prefs.md5 for each report.
        reportKey = AdUtils.appendAndBuild(new StringBuilder().append(reportPrefix).append(userId).append("2fp"), sessionKey, "y1oI");

        // Work out which list position carries the ad task
        int seedValue  = AdUtils.basePosition(prefs);
        // Each helper takes the previous step's result plus preferences, so targetPosition depends
        // only on stored values and not on the extras.
        int keyValue   = AdUtils.offsetPosition(prefs, seedValue);
        int slotValue  = AdUtils.adjustPosition(prefs, keyValue);
        targetPosition = AdUtils.finalPosition(prefs, slotValue);

        // Logged-out users and pages at any other position get no progress bar and no timer.
        if (!prefs.isLogin() || position != targetPosition) {
            progressBar.setVisibility(View.GONE);
        } else {
            String task = adTask;
            // The three checks are independent ifs, but at most one can match because the task
            // strings differ.
            if (task.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (task.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE); progressBar.setProgress(progressCount);
            }
            if (task.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCount);
                // Reset here so a failure flag from an earlier view task does not carry over;
                // sendReport sets it again on a failed report.
                HomePage.viewTaskFailed = false;

                // The guard keeps one countdown per activity; parseInt throws
                // NumberFormatException unless the "second" extra is a plain integer, so "30"
                // gives a 30-second countdown.
                if (!timerStarted) {
                    timerStarted = true;
                    timerSeconds = Integer.parseInt(seconds);
                    startCountdown();
                }
            }
        }

        if (networkHelper.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkHelper.isNetworkAvailable()) {
                        // An empty stored placement code means no banner is created.
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdContainer.addView(adView);
                            adView.loadAd();
                            // The listener is attached after loadAd has been called on the view.
                            adView.setAdListener(new AdClickListenerTwo(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        // The listener object receives the interstitial's callbacks with this
                        // activity, and loadInterstitialAd starts the first load.
                        interstitialAd.setAdListener(new InterstitialAdHandlerThree2(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is shown before the ad loads.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdErrorListener(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Logged-out users get a banner with no click listener.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    /**
     * Mirrors the onBackPressed cleanup but only for the target page; the receiverUnregistered and
     * handlerCleared flags and nulled fields make it skip anything already released there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefs.isLogin() && position == targetPosition) {
            String task = adTask;

            if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception unused) {
                }
            }
            try {
                InstallReceiver receiver = installReceiver;
                if (receiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(receiver);
                    installReceiver = null;
                }
                try {
                    Handler handler = installHandler;
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When timerPaused is true, resuming cancels and drops the countdown instead of continuing
        // it.
        if (timerPaused) {
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Shows the interstitial only if the activity is not finishing and an ad is loaded;
     * interstitialAd must be non-null here. After a 500 ms delay the loading dialog is dismissed
     * and the ad shown.
     */
    public void showInterstitialAd() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            Handler handler = AdUtils.newLoaderHandler(dialogHelper);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500L);
        }
    }

    public void loadInterstitialAd() {
        // Loads only with a network, a non-empty placement code and no ad already loaded, so
        // repeated calls do not reload a ready ad.
        if (networkHelper.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // Broadcasts reach the receiver, which passes messages to this handler and from there
            // to InstallMessageHandler3 with this activity.
            installHandler = new Handler(new InstallMessageHandler3(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter installFilter = new IntentFilter();
            installFilter.addAction("android.intent.action.PACKAGE_ADDED");
            installFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry package: data URIs, so without this scheme the filter would
            // match none of them.
            installFilter.addDataScheme("package");
            registerReceiver(installReceiver, installFilter);
        } catch (Exception e) {
            // A failure is only printed; fields assigned before the failure stay set and are still
            // released in cleanup.
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // Total time is timerSeconds × 1000 ms with one tick per second, so 30 seconds gives 30000
        // ms and about 30 ticks.
        countDownTimer = new CountDownTimer(timerSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // The bar is forced to 100 on finish before hiding, whatever the last tick left it
                // at.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkHelper.isNetworkAvailable()) {
                        // The dialog shown here is dismissed in sendReport's callback once a
                        // response arrives.
                        dialogHelper.show2();
                        // Empty source and zero reward are passed because those values are used
                        // only for install tasks.
                        sendReport("", 0.0);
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
                // progressCount grows by one per tick and is scaled by 100, so the third tick
                // passes 300 with timerSeconds to the update helper.
                progressCount++;
                ProgressBar bar = progressBar;
                int progressValue = progressCount * 100;
                AdUtils.updateProgress(timerSeconds, 1000, 1000, progressValue, bar);
            }
        }.start();
    }

    /**
     * Builds the report map from the user id, device token, hashed report key and current time,
     * adds a task code with a count, and sends it as a "today" request with the device id. The
     * callback parses the JSON reply by task type.
     */
    public void sendReport(String installSource, double rewardAmount) {
        String reportHash = prefs.md5(reportKey);
        HashMap<String, String> reportParams = new HashMap<>();

        reportParams.put("MVqmRNZ", this.userId);
        // The helper stores the token and hash pairs and returns a time value, which is formatted
        // as yyyy-MM-dd HH:mm:ss under its own key.
        reportParams.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(reportParams, "rfLKI", deviceToken, "WCZ", reportHash), "yyyy-MM-dd HH:mm:ss"));

        if (adTask.equalsIgnoreCase("view")) {
            // View reports use code "0" with reportCount, which starts at 1 and is not changed
            // anywhere in this class.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(reportParams, "9DCxAgvX", "0", ""), reportCount, reportParams, "pgAGk0");
            reportParams.put("b1gxa", "");
            reportParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            // Click reports use code "2" with the same count and empty install fields.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(reportParams, "9DCxAgvX", "2", ""), reportCount, reportParams, "pgAGk0");
            reportParams.put("b1gxa", "");
            reportParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            // Install reports use code "1" with installCount, and fill the two extra keys with the
            // given source and reward.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(reportParams, "9DCxAgvX", "1", ""), installCount, reportParams, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(reportParams, "b1gxa", installSource, ""), rewardAmount, reportParams, "Yx2mHPjL");
        }
        requester.sendRequest("today", reportParams, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                String adKey;
                try {
                    // A null or empty response only dismisses the dialog; parsing happens only for
                    // non-empty text.
                    if (response != null) {
                        String emptyResponse = "";
                        dialogHelper.dialog.dismiss();
                        if (!response.equalsIgnoreCase(emptyResponse)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (adTask.equalsIgnoreCase("click")) {
                                // Success is compared to "true" ignoring case, so any other value
                                // counts as a failure.
                                adKey = jsonObject.getString("Success");
                                if (adKey.equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    Object msg = jsonObject.getString("clas_msg");
                                    dialogHelper.showToast("" + msg);
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                adKey = jsonObject.getString("Success");
                                if (adKey.equalsIgnoreCase("true")) {
                                    // A successful view stores the returned count; a failure sets
                                    // the shared HomePage.viewTaskFailed flag.
                                    prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    Object msg = jsonObject.getString("clas_msg");
                                    dialogHelper.showToast("" + msg);
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                adKey = jsonObject.getString("Success");
                                if (adKey.equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + jsonObject.getString("clas_d_msg"));
                                } else {
                                    // Install results show either the success or the failure
                                    // message from the reply.
                                    dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        // The dialog is dismissed on a null response too, so it never stays open
                        // after the callback runs.
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception unused) {
                }
            }
        });
    }
}
