/*
 * Shows a page from the app's assets in a WebView and, for a signed-in user whose page position
 * matches a position computed from preferences, runs a "view", "click" or "install" ad task and
 * reports it to a server. Intent extras give the page and position, plus the ad format, task type
 * and seconds when signed in. The ad format picks a banner, interstitial or native ad, and the
 * listener objects are handed this activity so they can call its public methods. A "view" task
 * runs a countdown whose finish calls reportAction, and back or destroy cancel the timer and
 * unregister the install receiver once, guarded by flags.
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

import app.ads.AdClickTracker;
import app.ads.InstallResultHandler;
import app.ads.InterstitialAdTracker2;
import app.ads.NativeAdStateListener;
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

public class Cls25 extends AppCompatActivity {
    public Context context;
    public WebView webView;
    /**
     * actionType is compared against "view", "click" and "install", adType against "Banner",
     * "Full" and "native", and secondParam holds the countdown length as text.
     */
    public String urlValue, actionType, secondParam, adType;
    public Handler handler;
    public ProgressBar progressBar;
    public CountDownTimer countDownTimer;
    /**
     * position comes from the "pos" extra, taskPosition from preferences, and totalSeconds is
     * secondParam parsed, so the task only runs when the first two match.
     */
    public int taskPosition, totalSeconds, position;

    public String signKey, userId, userName, deviceKey;
    public PrefsStore preferences;
    public NetworkStatus networkChecker;
    public LoadingDialog dialogHelper;
    public AdRequester requestHelper;
    public DeviceInfo deviceInfo;
    public LinearLayout bottomAdsLayout, fbAdsLayout;
    public InterstitialAd interstitialAd;
    /**
     * timerStarted keeps the countdown from being created twice and also gates its cancellation on
     * back and destroy.
     */
    public boolean timerStarted = false, interactive = true;
    public boolean cancelTimerOnResume = false;
    /**
     * counterViews counts countdown ticks and feeds the progress value.
     */
    public int counterViews = 0;
    /**
     * actionIdentifier goes into install reports, actionIdentifier2 into view and click reports.
     */
    public int actionIdentifier = 0, actionIdentifier2 = 1;
    public InstallReceiver br;
    public RelativeLayout nativeAdView;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    /**
     * Both onBackPressed and onDestroy run the same teardown, so these flags let the receiver be
     * unregistered and the handler dropped only on the first pass.
     */
    public boolean isUnregistered = false, AlreadyReleased = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        preferences = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        requestHelper = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle b = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        // Without extras, urlValue stays null and position stays 0.
        if (b != null) {
            // The task and ad extras are read only for a signed-in user, so adType, actionType and
            // secondParam stay null otherwise, and later uses of them check isLogin first.
            if (preferences.isLogin()) {
                adType = AdUtils.readAdExtras(b, "ad_id", "ad_from", "ad_type");
                actionType = b.getString("ad_task");
                secondParam = b.getString("second");
            }
            urlValue = b.getString("urll");
            position = b.getInt("pos");
        }
        // Loads the page from the app's assets folder.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), urlValue, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // WebView debugging follows the app's debuggable flag; the API check is needed because
        // this static method exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        userId = preferences.getUserId();
        userName = preferences.getUserName();
        deviceKey = preferences.getCount();
        // Key material that is hashed to sign the report request.
        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userName, "y1oI");
        // Each step takes the previous result, so the four calls must stay in this order to
        // produce taskPosition.
        int minReaction = AdUtils.basePosition(preferences);
        int minWatch = AdUtils.offsetPosition(preferences, minReaction);
        int minInstall = AdUtils.adjustPosition(preferences, minWatch);
        taskPosition = AdUtils.finalPosition(preferences, minInstall);

        if (preferences.isLogin() && position == taskPosition) {
            // An install task shows no progress bar because completion is driven by the package
            // broadcast receiver rather than by time.
            if (actionType.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            // A click task shows the bar at zero but starts no countdown here.
            if (actionType.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(counterViews);
            }
            if (actionType.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(counterViews);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // For example, secondParam "30" gives a 30-second countdown; text that is not
                    // a number makes parseInt throw NumberFormatException.
                    totalSeconds = Integer.parseInt(secondParam);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // No ad is requested offline; a signed-in user gets the format named by adType, while a
        // signed-out user only ever gets a banner.
        if (networkChecker.isNetworkAvailable()) {
            if (preferences.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // An empty unit code in preferences means that ad format is not set up, so
                    // nothing is created.
                    if (networkChecker.isNetworkAvailable() && !preferences.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        // Only the signed-in banner gets a click listener; the signed-out banner
                        // below has none.
                        adView.setAdListener(new AdClickTracker(Cls25.this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, preferences.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdTracker2(Cls25.this));
                        // The interstitial is only loaded here; showInterstitialDelayed is what
                        // displays it.
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is made visible even when no native unit code is set.
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!preferences.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, preferences.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdStateListener(Cls25.this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!preferences.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }

        }

    }

    /**
     * Requires interstitialAd to have been created; it is only reloaded when online, configured
     * and not already holding a loaded ad.
     */
    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling and nulling the timer here means its onFinish never runs, so no report is
        // sent for that countdown.
        if (cancelTimerOnResume) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown here only happens on the task page, unlike onBackPressed, which does not check
        // the position.
        if (preferences.isLogin() && position == taskPosition) {
            if (actionType.equalsIgnoreCase("view") || actionType.equalsIgnoreCase("click")) {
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
                if (br != null) {
                    if (!isUnregistered) {
                        // The flag is set before unregistering so that a later pass skips it,
                        // since unregistering a receiver twice throws IllegalArgumentException.
                        isUnregistered = true;
                        unregisterReceiver(br);
                        br = null;
                    }
                }
                try {
                    if (handler != null) {
                        if (!AlreadyReleased) {
                            AlreadyReleased = true;
                            handler = null;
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

    @Override
    public void onBackPressed() {
        // The activity is finished first and the cleanup follows; clearing HomePage.taskScreenOpen
        // happens only on this path, not when navigating up.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (preferences.isLogin()) {
            if (actionType.equalsIgnoreCase("view") || actionType.equalsIgnoreCase("click")) {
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
                if (br != null) {
                    if (!isUnregistered) {
                        isUnregistered = true;
                        unregisterReceiver(br);
                        br = null;
                    }
                }
                try {
                    if (handler != null) {
                        if (!AlreadyReleased) {
                            AlreadyReleased = true;
                            handler = null;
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

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here skips onBackPressed, leaving onDestroy to do the cleanup.
        finish();
        return true;
    }

    /**
     * Needs interstitialAd to exist; it does nothing if the activity is closing or the ad has not
     * loaded yet.
     */
    public void showInterstitialDelayed() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a 500 ms delay the loading dialog is dismissed before the full-screen
                    // ad appears over it.
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500L);
        }
    }

    /**
     * The Handler wraps an InstallResultHandler callback, and the InstallReceiver is given that
     * handler, so package broadcasts reach this activity through it.
     */
    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InstallResultHandler(this));
            br = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(br, filter);
        } catch (Exception e) {
            // On failure br may stay null, which the teardown code allows for.
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The duration is totalSeconds times 1000 ms with a tick every second; for 30 seconds that
        // is 30000 ms.
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000L) {
            public void onTick(long millisUntilFinished) {
                counterViews++;
                // On the third tick counterViews is 3, so 300 is passed along with totalSeconds to
                // compute the bar's position.
                int maxProgress = counterViews * 100;
                AdUtils.updateProgress(totalSeconds, 1000, 1000, maxProgress, progressBar);
            }

            public void onFinish() {
                // The bar is forced to full and hidden, whatever the last tick computed.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();
                        // A timed task has no referrer or revenue, so empty text and 0.0 are
                        // passed.
                        reportAction("", 0.0);
                        if (actionType.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Offline at the end of the countdown, no report is sent and the task is
                        // not reported.
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportAction(String referrer, double revenue) {
        // The MD5 of signKey is sent with the request and is rebuilt from user data on every call.
        String h1 = preferences.md5(signKey);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("MVqmRNZ", userId);
        // The timestamp is formatted as "yyyy-MM-dd HH:mm:ss" from the value returned after the
        // user, device and hash entries are added.
        String formattedDate = AdRequester.formatDate(AdUtils.putPairsAndTime(map, "rfLKI", deviceKey, "WCZ", h1), "yyyy-MM-dd HH:mm:ss");
        map.put("LdJs", formattedDate);

        // The task type is sent as "0" for view, "2" for click and "1" for install, each followed
        // by its action identifier.
        if (actionType.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "0", ""), actionIdentifier2, map, "pgAGk0");
            // View and click fill the referrer and revenue keys with empty strings, so the request
            // carries the same key set for every task type.
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (actionType.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "2", ""), actionIdentifier2, map, "pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (actionType.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map, "9DCxAgvX", "1", ""), actionIdentifier, map, "pgAGk0");
            // Only installs send the real referrer and revenue passed in by the caller.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(map, "b1gxa", referrer, ""), revenue, map, "Yx2mHPjL");
        }

        // The report goes to "today" with the device id and the stored "others" value; the reply
        // is handled asynchronously in the callback.
        requestHelper.sendRequest("today", map, deviceInfo.getDeviceId(context), preferences.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null reply only dismisses the dialog, and an empty reply is dismissed
                    // without being parsed.
                    if (result != null) {
                        dialogHelper.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject msg = new JSONObject(result);
                            if (actionType.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared with "true", and the
                                // toast text comes from "clas_d_msg" on success or "clas_msg" on
                                // failure.
                                if (msg.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(msg.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + msg.getString("clas_msg"));
                                }
                            }
                            if (actionType.equalsIgnoreCase("view")) {
                                if (msg.getString("Success").equalsIgnoreCase("true")) {
                                      // A successful view stores the count returned in
                                      // "clas_t_cnt".
                                      preferences.setSuccVideo(msg.getString("clas_t_cnt"));
                                } else {
                                    // A failed view sets the shared failure flag that onCreate
                                    // cleared when the timer started.
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + msg.getString("clas_msg"));
                                }
                            }
                            if (actionType.equalsIgnoreCase("install")) {
                                if (msg.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + msg.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + msg.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public final void populateNativeAd(NativeAd nativeAd) {
        // Any earlier view registration is cleared before the ad is bound to freshly inflated
        // views.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // The ad options view is inserted at index 0 after clearing the container, so only one
        // copy is shown.
        adChoicesContainer.addView(adOptionsView, 0);
        final AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        final TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        final MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        final TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        final TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        final TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // The call-to-action button is hidden when the ad has none.
        List listOfView = AdUtils.bindCallToAction(nativeAdCallToAction,
                AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE,
                nativeAd, sponsoredLabel, nativeAdTitle);
        // Only the title and call-to-action button are registered as clickable, along with the
        // media and icon views passed separately.
        listOfView.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, listOfView);
    }

}
