/*
 * Shows a web page packaged with the app and, for a signed-in user on the one list position that
 * matches the computed target, runs an ad task ("view", "click" or "install") with a Facebook
 * Audience Network banner, interstitial or native ad. onCreate reads the intent extras, loads the
 * page, works out the target position and either starts a countdown or hides the progress bar,
 * then requests the chosen ad. When a view countdown ends, reportAction posts the task result to
 * the server and shows the reply. onBackPressed and onDestroy cancel the timer and release the
 * install receiver and handler, with flags so that running both does nothing the second time.
 */
package clas.syma.th.CsMth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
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
import app.ads.AdClickObserver;
import app.ads.InterstitialAdActionListener;
import app.ads.InstallMessageHandler5;
import app.ads.NativeAdActionRelay;
import app.ads.util.PrefsStore;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.ResultCallback;
import app.ads.util.AdRequester;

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
 * Most fields are public, so the ad listeners and message handler built from this activity can
 * reach its timer, ads and report method.
 */
public class Cls12 extends AppCompatActivity {
    public Context context;
    public CountDownTimer countDownTimer; 
    public int durationSeconds;
    /**
     * timerStarted keeps a second countdown from starting and tells the cleanup code whether there
     * is a timer to cancel.
     */
    public boolean  timerStarted = false, timerEnabled = true;
    public String userId;
    public String userKey;
    public String deviceToken;
    public String adTask;
    public String adType;
    public  boolean timerPaused = false;
    public String signKey;
    /**
     * Counts countdown ticks, roughly one per second, and feeds the progress bar; it is never
     * reset within one activity instance.
     */
    public int elapsedTicks = 0;
    public PrefsStore appPrefs;
    /**
     * installCount is sent as the counter for "install" reports and viewCount for "view" and
     * "click" reports; neither changes in this class.
     */
    public  int installCount = 0;
    public int viewCount = 1;
    public InstallReceiver installReceiver;
    public String secondValue;
    /**
     * Set before unregisterReceiver runs, so a second cleanup pass skips it; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public boolean receiverUnregistered = false;
    public NetworkStatus networkChecker;
    public NativeAdLayout nativeAdLayout;
    /**
     * The one list position where the ad task is active; onCreate derives it from preferences and
     * compares it with the "pos" extra.
     */
    public int targetPosition;
    public  LinearLayout fbAdsLayout;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the home screen's flag before the login check, so it is reset even for a
        // signed-out user.
        HomePage.taskScreenOpen = false;
        if (appPrefs.isLogin()) {
            // Only view and click tasks own a countdown; install tasks rely on the receiver and
            // handler released below.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Unlike onDestroy, this cleanup does not check the position, so it also runs when the
            // task was inactive; the flags make the later onDestroy pass a no-op.
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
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

    public LoadingDialog messageDialog;
    public WebView webView;
    public ProgressBar progressBar;
    public  int position;
    public String url;
    public  LinearLayout bottomAdsLayout;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public RelativeLayout nativeAdContainer;
    public AdRequester serverClient;
    public DeviceInfo deviceInfo;
    public Handler installHandler;
    /**
     * Guards installHandler the same way receiverUnregistered guards installReceiver.
     */
    public boolean handlerCleared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.appPrefs = new PrefsStore(this.context);
        this.networkChecker = new NetworkStatus(this.context);
        this.messageDialog = new LoadingDialog(this.context);
        this.serverClient = new AdRequester(this.context);
        this.deviceInfo = new DeviceInfo();
        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        if (extras != null) {
            if (appPrefs.isLogin()) {
                // The ad type, task and duration are read only for a signed-in user, so they stay
                // null otherwise and later code reads them only behind an isLogin check.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondValue = extras.getString("second");
            }
            url = extras.getString("urll");
            position = extras.getInt("pos");
        }
        WebView webView=this.webView;
        // loads the page from the app's bundled assets
        if (isAssetPath(url)) {
            AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        }
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the app is built as debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = appPrefs.getUserId();
        userKey = appPrefs.getUserName();
        deviceToken = appPrefs.getCount();
        // The signing key joins a shared prefix, the user id and user name with fixed text;
        // reportAction sends only the result of passing it through appPrefs.md5.
        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userKey, "y1oI");
        // The target position is built in four steps, each taking the previous result and reading
        // preferences; only the last value is kept.
        int firstSlot = AdUtils.basePosition(appPrefs);
        int secondSlot = AdUtils.offsetPosition(appPrefs, firstSlot);
        int thirdSlot = AdUtils.adjustPosition(appPrefs, secondSlot);
        targetPosition = AdUtils.finalPosition(appPrefs, thirdSlot);
        // The task runs only when this page's position equals the target; every other page just
        // hides the progress bar.
        if (appPrefs.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedTicks);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedTicks);
                HomePage.viewTaskFailed = false;
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    // secondValue must be a decimal integer string, for example "30" gives a 30
                    // second countdown; anything else throws NumberFormatException here.
                    this.durationSeconds = Integer.parseInt(this.secondValue);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // With no network no ad is requested at all, and the countdown already started above still
        // runs.
        if (networkChecker.isNetworkAvailable()) {
            if (appPrefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        if (!appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new AdClickObserver(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!appPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, appPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdActionListener(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!appPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, appPrefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdActionRelay(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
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
        // Cleanup here only runs for the active task page, because only there could a timer have
        // been started.
        if (appPrefs.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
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
        // When timerPaused is set, returning to the screen cancels the countdown instead of
        // resuming it, so the reward report in onFinish never fires.
        if (timerPaused && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds the full asset URI, then checks that it is still a file URI whose first path segment
     * is android_asset. Each decoded segment is also split on forward and back slashes, and any
     * ".." part fails the check. For example "help/page.html" passes, but "../x" or "a\..\b"
     * return false.
     */
    private static boolean isAssetPath(String path) {
        Uri uri = Uri.parse("file:///android_asset/" + path);
        if (!"file".equals(uri.getScheme())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !"android_asset".equals(segments.get(0))) {
            return false;
        }
        for (String segment : segments) {
            for (String part : segment.split("[/\\\\]")) {
                if ("..".equals(part)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showInterstitialAd() {
        if (!isFinishing()) {
            // Does nothing if the ad has not loaded yet; interstitialAd must have been created in
            // onCreate, or this call throws.
            if (interstitialAd.isAdLoaded()) {
                // After a 500 ms delay the loading dialog is dismissed before the interstitial is
                // shown, so the dialog never sits over the ad.
                AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    public void loadInterstitialAd() {
        // Skips loading when there is no network or no placement code, and does not start a second
        // load for an ad that is already loaded.
        if (networkChecker.isNetworkAvailable() && !appPrefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void inflateNativeAd(NativeAd nativeAd) {
        // Releases any earlier registration of this ad before views are bound to it again.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The layout is inflated with attachToRoot false and added by hand, so nativeAdContainer
        // refers to the inflated layout rather than its parent.
        nativeAdContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // The AdChoices container is cleared first so that inflating again does not stack a second
        // options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
        // Text visibility depends on whether bindNativeAdText returns true, and is passed on to
        // the call-to-action binding.
        int nativeAdVisibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, nativeAdVisibility, nativeAd, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is always clickable, whatever bindCallToAction returned.
        clickableViews.add(nativeAdCallToAction);
        // Only the views in clickableViews respond to clicks; the container, media and icon views
        // are passed in for the SDK's own tracking.
        nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public final void registerInstallReceiver() {
        try {
            // Install broadcasts are routed through a Handler so they are dealt with by
            // InstallMessageHandler5 on the main thread.
            installHandler = new Handler(new InstallMessageHandler5(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The total time is durationSeconds times 1000 ms with a tick every 1000 ms; 30 seconds
        // gives about 30 ticks before onFinish.
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedTicks++; // Increment the loop counter

                // Calculate progress as a percentage
                AdUtils.updateProgress(durationSeconds, 1000, 1000, (elapsedTicks * 100), progressBar);

            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {

                    // The reward is reported only if the network is up when the countdown ends;
                    // otherwise the user sees a toast and nothing is sent.
                    if (networkChecker.isNetworkAvailable()) {
                        messageDialog.show2();
                        // Sends an empty label and zero amount, because the view and click
                        // branches of reportAction do not use these arguments.
                        reportAction("", 0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * str and d are used only for install tasks, where they fill the two extra fields that view
     * and click reports leave empty.
     */
    public void reportAction(String str, double d) {
        String md5Key = appPrefs.md5(signKey);

        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // Besides the user id, token and hashed key, the request carries the current time
        // formatted as yyyy-MM-dd HH:mm:ss.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", deviceToken, "WCZ", md5Key), "yyyy-MM-dd HH:mm:ss"));

        // The task codes are "0" for view, "2" for click and "1" for install; each is sent
        // together with its counter.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCount, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", str, ""), d, params, "Yx2mHPjL");
        }
        // Sends the parameters to the "today" request together with the device id and the stored
        // extra value; the reply arrives in onResult.
        serverClient.sendRequest("today", params, deviceInfo.getDeviceId(context), appPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (result != null) {
                        // The dialog is dismissed before parsing, so a bad reply that throws below
                        // still leaves it closed.
                        messageDialog.dialog.dismiss();

                        // An empty reply only closes the dialog and shows no message.
                        if (!result.equalsIgnoreCase("")) {

                            JSONObject jsonObject = new JSONObject(result);

                            if (adTask.equalsIgnoreCase("click")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(jsonObject.getString("clas_d_msg"));

                                } else {
                                    messageDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the server's count; a failed one
                                    // sets HomePage.viewTaskFailed and shows the server's message.
                                    appPrefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(jsonObject.getString("clas_d_msg") + "");
                                } else {
                                    messageDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }


                        }

                    } else {
                        messageDialog.dialog.dismiss();
                    }


                } catch (Exception ignored) {

                }
            }
        });
    }

}
