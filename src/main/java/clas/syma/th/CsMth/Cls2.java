/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user, runs the ad task
 * ("view", "click" or "install") that the launching intent names, alongside a Facebook banner,
 * interstitial or native ad. onCreate reads the extras, builds a signing key from stored user data
 * and works out a target position; only the entry whose "pos" extra equals it gets the task. For
 * "view", a countdown fills the progress bar and, when it ends, reportAdEvent posts a signed
 * request and shows the server's reply. onBackPressed and onDestroy cancel the timer, unregister
 * the install receiver and drop the handler, using flags so each is released only once.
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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.AdEventListener;
import app.ads.InterstitialErrorListener;
import app.ads.NativeAdHandler;
import app.ads.PackageSizeHandler2;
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
 * Ad listeners and AdUtils helpers elsewhere are handed this activity, so most state is kept in
 * public fields they can read.
 */
public class Cls2 extends AppCompatActivity {
    public WebView webView;
    public NativeAd nativeAd;
    public RelativeLayout nativeAdView;
    public LinearLayout fbAdContainer;
    public NativeAdLayout nativeAdLayout;
    public InterstitialAd interstitialAd;
    public LinearLayout bottomAdsContainer;
    public Context context;
    public LoadingDialog dialogHelper;
    public AdRequester apiClient;
    public NetworkStatus networkChecker;
    public PrefsStore prefs;

    public DeviceInfo deviceInfo;

    public ProgressBar progressBar;
    /**
     * Set once the view countdown has been started; the cleanup paths only cancel a timer when
     * this is true.
     */
    public boolean timerStarted = false;


    /**
     * adType picks which Facebook ad format loads, secondParam holds the view duration in seconds
     * as text, adTask names the task, and url is the asset path shown in the WebView.
     */
    public String adType, secondParam, adTask, url;
    public boolean timerEnabled = true;

    public InstallReceiver installReceiver;

    public CountDownTimer timer;
    public String userId, secretKey, clientKey, signKey;
    /**
     * position comes from the "pos" extra and must equal targetPosition for the task to run;
     * progressTicks counts the countdown ticks so far.
     */
    public int position, durationSeconds, targetPosition, progressTicks = 0;
    public Handler handler;
    /**
     * When true, onResume cancels the running countdown, so its onFinish never fires and nothing
     * is reported.
     */
    public boolean finishTimerOnResume = false;
    /**
     * Sent as the tracking number for view and click reports (trackingValue) or for install
     * reports (installValue).
     */
    public int trackingValue = 1, installValue = 0;
    /**
     * Guards that stop the receiver from being unregistered twice, which unregisterReceiver
     * rejects with an exception, and the handler from being cleared twice.
     */
    public boolean receiverUnregistered = false, handlerCleared = false;

    public final void showNativeAd(NativeAd fbNativeAd2) {
        // Detaches the ad from any views it was registered on before, so binding it to the freshly
        // inflated layout below is the only registration.
        fbNativeAd2.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, fbNativeAd2, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, chosen by whether the text binding returns
        // true, and this value is handed on to the call-to-action binding.
        int visibility = AdUtils.bindNativeAdText(fbNativeAd2, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? 0 : 4;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, fbNativeAd2, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is added to the list returned by the helper, so it is
        // clickable along with whatever views the helper returns.
        clickableViews.add(nativeAdCallToAction);
        // Registration must come last, after every child view has been found and filled, so the ad
        // SDK tracks clicks on the final views.
        fbNativeAd2.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared home-screen flag so the home page knows no task screen is open.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            // Only view and click tasks may have a running countdown; cancelling it stops onFinish
            // from reporting after the user has left.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception ignored){}
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    // The flag is set before unregistering, so the same cleanup in onDestroy skips
                    // the receiver even if this call throws.
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        handler = null;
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

        this.context = this;
        this.prefs = new PrefsStore(context);
        this.networkChecker = new NetworkStatus(context);
        this.dialogHelper = new LoadingDialog(context);
        this.apiClient = new AdRequester(context);
        this.deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);

        webView = findViewById(R.id.webview3);

        // Extras may be absent; the fields then stay null and url is null when the page is loaded.
        Bundle extras = getIntent().getExtras();

        bottomAdsContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);

        if (extras != null) {
            // Task fields are filled only for a logged-in user, which is also the only case in
            // which later code reads them.
            if (prefs.isLogin()) {
                this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                this.adTask = extras.getString("ad_task");
                this.secondParam = extras.getString("second");
            }
            this.url = extras.getString("urll");
            this.position = extras.getInt("pos");
        }


        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is switched on only when the installed app is marked
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        this.userId = this.prefs.getUserId();
        this.secretKey = this.prefs.getUserName();
        this.clientKey = this.prefs.getCount();
        // The sign key mixes InstallReceiver.hashPrefix, the user id, a fixed text and the stored
        // user name; reportAdEvent sends its MD5 with every report.
        this.signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(this.userId).append("2fp"), this.secretKey, "y1oI");

        // Only the entry at the target position runs the ad task
        int successVal = AdUtils.basePosition(prefs);
        // Each step takes the previous result and the prefs, so the target depends on all four
        // helpers running in this order.
        int completedVal = AdUtils.offsetPosition(prefs, successVal);
        int remainingVal = AdUtils.adjustPosition(prefs, completedVal);
        targetPosition = AdUtils.finalPosition(prefs, remainingVal);
        // Entries at any other position just show the page, with the progress bar hidden.
        if (this.prefs.isLogin() && position == targetPosition) {

            // Install tasks show no progress bar, since no countdown runs for them.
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
                    // The view length comes from the "second" extra, e.g. "30" gives a 30-second
                    // countdown.
                    this.durationSeconds = Integer.parseInt(secondParam);
                    startCountdown();
                }
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }

        // No ads are requested while offline; the page is still shown.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {

                    if (networkChecker.isNetworkAvailable()) {
                        // An empty stored placement code means this format is not configured, so
                        // no ad view is created.
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView bannerView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsContainer.addView(bannerView);
                            bannerView.loadAd();
                            bannerView.setAdListener(new AdEventListener(this));
                        }
                    }


                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialErrorListener(this));
                        // The listener is attached before loading, so load errors reach
                        // InterstitialErrorListener.
                        loadInterstitialAd();
                    }


                } else if (adType.equalsIgnoreCase("native") ) {
                    // The native container is made visible before loading; NativeAdHandler
                    // receives the load result, and showNativeAd fills the layout.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdHandler(this));
                        nativeAd.loadAd();
                    }

                }

            } else {
                // Logged-out users always get a plain banner, with no listener and no task.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView bannerView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsContainer.addView(bannerView);
                    bannerView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Only the entry that ran a task can hold a timer or receiver, so other positions skip
        // cleanup.
        if (this.prefs.isLogin() && position == targetPosition) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception ignored){}
                }
                try {
                    if (installReceiver != null && !receiverUnregistered) {
                        receiverUnregistered = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        if (handler != null && !handlerCleared) {
                            handlerCleared = true;
                            handler = null;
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


        if (finishTimerOnResume) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showInterstitialAd() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                // The half-second delay leaves the loading dialog up briefly; it is dismissed just
                // before the interstitial is shown.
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

    public void loadInterstitialAd() {
        // Loading needs both a network and a configured placement code, and is skipped if an ad is
        // already loaded so it is not requested twice.
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Listens for newly installed packages; InstallReceiver passes events to a Handler whose
     * callback is PackageSizeHandler2, and the cleanup paths later unregister it.
     */
    public final void registerInstallReceiver() {
        try {
            this.handler = new Handler(new PackageSizeHandler2(this));
            this.installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(this.installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void startCountdown() {
        // Runs for durationSeconds seconds, ticking once a second; e.g. 30 seconds gives a 30000
        // ms timer with about 30 ticks.
        this.timer = new CountDownTimer(this.durationSeconds * 1000, 1000) {
            public void onFinish() {
                // The bar is set to full before hiding, since the last tick may fall short of 100.
                Cls2.this.progressBar.setProgress(100);
                Cls2.this.progressBar.setVisibility(View.GONE);
                try {
                    if (Cls2.this.networkChecker.isNetworkAvailable()) {
                        Cls2.this.dialogHelper.show2();
                        // A view or click report sends empty install fields, so the key name and
                        // value passed here are not used for them.
                        Cls2.this.reportAdEvent("", 0.0);
                        if (Cls2.this.adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls2.this.context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Cls2.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTick(long millisUntilFinished) {
                Cls2 adResultActivity = Cls2.this;
                // Each tick adds one, and the helper gets the tick count times 100 along with the
                // duration to work out the bar's progress.
                adResultActivity.progressTicks++;
                AdUtils.updateProgress(Cls2.this.durationSeconds, 1000, 1000, Cls2.this.progressTicks * 100, Cls2.this.progressBar);
            }
        }.start();
    }

    public void reportAdEvent(String keyName, double keyValue) {
        // Only the MD5 of the sign key is sent; the key itself stays on the device.
        String hashedSignKey = this.prefs.md5(this.signKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", this.userId);
        // The user id, the stored count and the hashed key are put in the map, and the current
        // time is added under another key in "yyyy-MM-dd HH:mm:ss" form.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", this.clientKey, "WCZ", hashedSignKey), "yyyy-MM-dd HH:mm:ss"));
        // The three task branches put a different task code ("0" view, "2" click, "1" install)
        // under the same key; view and click send empty install fields.
        if (this.adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), trackingValue, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), trackingValue, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installValue, params, "pgAGk0");
            // Install reports also carry the name and numeric value passed in by the caller.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", keyName, ""), keyValue, params, "Yx2mHPjL");
        }
        // The request is posted to the "today" endpoint with the device id and the stored extra
        // value; the callback runs with the server's reply.
        this.apiClient.sendRequest("today", params, this.deviceInfo.getDeviceId(this.context), this.prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null reply only closes the loading dialog; an empty one closes it without
                    // a message.
                    if (result != null) {
                        Cls2.this.dialogHelper.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject responseJson = new JSONObject(result);
                            if (Cls2.this.adTask.equalsIgnoreCase("click")) {
                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {
                                    Cls2.this.dialogHelper.showToast(responseJson.getString("clas_d_msg"));
                                } else {
                                    Cls2.this.dialogHelper.showToast("" + responseJson.getString("clas_msg"));
                                }
                            }
                            if (Cls2.this.adTask.equalsIgnoreCase("view")) {
                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {
                                    // On success the returned completed-task count is stored, so
                                    // the home page can show it.
                                    Cls2.this.prefs.setSuccVideo(responseJson.getString("clas_t_cnt"));
                                } else {
                                    // Tells the home page that the view was not credited, then
                                    // shows the server's message.
                                    HomePage.viewTaskFailed = true;
                                    Cls2.this.dialogHelper.showToast("" + responseJson.getString("clas_msg"));
                                }
                            }
                            if (Cls2.this.adTask.equalsIgnoreCase("install")) {
                                if (responseJson.getString("Success").equalsIgnoreCase("true")) {
                                    Cls2.this.dialogHelper.showToast("" + responseJson.getString("clas_d_msg"));
                                } else {
                                    Cls2.this.dialogHelper.showToast("" + responseJson.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        Cls2.this.dialogHelper.dialog.dismiss();
                    }
                } catch (Exception ignored){}
            }
        });
    }


}
