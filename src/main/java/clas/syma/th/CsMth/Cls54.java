/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user whose row position
 * matches a target derived from prefs, runs a view, click or install task and reports it to the
 * server. onCreate reads the intent extras, loads the page, prepares the signing string, and
 * starts a countdown only for view tasks. It then requests a banner, interstitial or native ad
 * according to adType. The countdown's onFinish calls submitReport, and its callback updates
 * HomePage.viewTaskFailed, prefs or a toast. registerInstallReceiver creates the receiver and
 * handler that onBackPressed and onDestroy later release, guarded by shared flags so each resource
 * is released once.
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

import app.ads.ErrorAdListener;
import app.ads.InterstitialDoneAdHandler;
import app.ads.NativeAdClickMonitor;
import app.ads.InstallCompleteHandler;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;
import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;
import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls54 extends AppCompatActivity {

    public Context context;
    public PrefsStore prefs;
    public NetworkStatus network;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    public LoadingDialog dialogHelper;
    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Created by startCountdown and cancelled from onBackPressed, onDestroy or onResume, after
     * which it is set back to null.
     */
    public CountDownTimer countDownTimer;
    public boolean timerStarted = false;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public LinearLayout nativeAdContainer;
    public LinearLayout bottomAdContainer;

    public int targetPosition;
    public boolean adsEnabled = true;
    /**
     * Counts countdown ticks. onCreate shows it as the starting progress, and each tick feeds it
     * to the progress update.
     */
    public int countValue = 0;

    public String adType;
    /**
     * Compared case-insensitively against "view", "click" and "install" to choose progress, timer,
     * report fields and result handling.
     */
    public String action;
    public String durationText;
    /**
     * durationText is the raw "second" extra. durationSeconds is its parsed value and sets the
     * countdown length.
     */
    public int durationSeconds;

    /**
     * The count sent under pgAGk0 for view and click reports.
     */
    public int actionReward = 1;
    /**
     * When true, onResume cancels the running countdown.
     */
    public boolean cancelTimerOnResume=false;
    public int rowPosition;
    public Handler installHandler;
    /**
     * The count sent under pgAGk0 for install reports.
     */
    public int tokensEarned=0;
    public String userId;
    public String userToken;
    /**
     * appKey comes from prefs.getCount and is sent under rfLKI. signedUrl is the string whose md5
     * goes under WCZ.
     */
    public String appKey;
    public String signedUrl;
    public InstallReceiver installReceiver;
    /**
     * Shared by onBackPressed and onDestroy, so the receiver is unregistered and the handler
     * dropped at most once.
     */
    public boolean receiverReleased=false;
    public boolean handlerReleased=false;
    public String webUrl;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;

        prefs = new PrefsStore(context);
        network = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();


        bottomAdContainer = findViewById(R.id.bottom_ads);
        nativeAdContainer = findViewById(R.id.fb_layout);

        // adType, action and durationText are read only for a logged-in user, so they stay null
        // otherwise. Every later read of them sits behind prefs.isLogin().
        if (extras != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                action = extras.getString("ad_task");
                durationText = extras.getString("second");
            }
            webUrl = extras.getString("urll");
            // getInt returns 0 when "pos" is absent.
            rowPosition = extras.getInt("pos");
        }
        // webUrl is appended to the asset base as given and loaded into the WebView.
        final StringBuilder baseUrl = AdUtils.newBuilder("file:///android_asset/");
        AdUtils.appendAndLoad(baseUrl, webUrl, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Remote WebView debugging is available from KitKat on, and is enabled only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        userToken = prefs.getUserName();
        appKey = prefs.getCount();
        // signedUrl joins InstallReceiver.hashPrefix, userId, userToken and fixed pieces.
        // submitReport sends its md5, not the raw string.
        signedUrl = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userToken, "y1oI");


        // Each step feeds the next, so the order matters: the seed is mixed, then folded, then
        // turned into the target row.
        int seedCode = AdUtils.basePosition(prefs);
        int mixedCode = AdUtils.offsetPosition(prefs, seedCode);
        int foldedCode = AdUtils.adjustPosition(prefs, mixedCode);


        targetPosition = AdUtils.finalPosition(prefs, foldedCode);

        // Only the row whose position equals targetPosition runs the timed task and shows
        // progress. Every other row just displays the page.
        if (prefs.isLogin() && rowPosition == targetPosition) {


            // These are separate checks, so an action matching none of the three leaves the bar in
            // its layout state.
            if (action.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            // A click task shows the bar at the current count but starts no countdown here.
            if (action.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(countValue);
            }
            if (action.equalsIgnoreCase("view")) {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(countValue);
                // The flag is cleared at the start of a view task. It is set again only when the
                // server rejects the report.
                HomePage.viewTaskFailed = false;

                // The timerStarted guard keeps this activity instance to a single countdown.
                if (!timerStarted) {
                    timerStarted = true;
                    // durationText must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    durationSeconds = Integer.parseInt(durationText);
                    startCountdown();
                }

            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // No ad is requested while offline. For a logged-in user, adType picks the format
        // case-insensitively, and any other value loads no ad.
        if (network.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (network.isNetworkAvailable()) {
                        // An empty placement code means no banner is shown at all.
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, prefs.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            bottomAdContainer.addView(adView);
                            adView.loadAd();
                            // The listener is attached after loadAd is called.
                            adView.setAdListener(new ErrorAdListener(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialDoneAdHandler(this));
                        // loadInterstitial needs interstitialAd set, which the line above has just
                        // done.
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container becomes visible even when no native placement code is
                    // stored.
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdClickMonitor(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // A logged-out user only gets a banner, and it has no listener attached.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, prefs.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }


    }

    /**
     * unregisterView runs first so a rebind does not leave the ad attached to earlier views.
     */
    public final void bindNativeAd(NativeAd ad) {
        ad.unregisterView();
        // A fresh fb_native_layout is inflated and added on each call. The flag false keeps
        // inflate from attaching it, so addView attaches it once.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView =
                (RelativeLayout)
                        inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Old options views are cleared so that rebinding does not stack a second AdOptionsView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);


        // Text views are made invisible rather than gone when the ad has no text, so the layout
        // keeps its space.
        int visibility = !AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, ad, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is appended after the helper's list, so it is always
        // registered as clickable.
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back clears the flag for every user. For a logged-in user, cleanup then runs whether or
        // not the row matched targetPosition.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (action.equalsIgnoreCase("view") || action.equalsIgnoreCase("click")) {
                try {
                    // Only view and click tasks can own the countdown. The exception from cancel
                    // is ignored.
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (installReceiver != null) {
                    if (!receiverReleased) {
                        // The release flag is set before unregisterReceiver, so even if that call
                        // throws, a later onDestroy will not try again. Unregistering a receiver
                        // that is no longer registered throws IllegalArgumentException.
                        receiverReleased = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                }
                try {
                    if (installHandler != null) {
                        if (!handlerReleased) {
                            // Dropping the reference is the whole release. The Handler itself is
                            // not stopped here.
                            handlerReleased = true;
                            installHandler = null;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onBackPressed, cleanup here runs only for the row that matched targetPosition.
        // The shared release flags keep the receiver from being unregistered twice when both paths
        // run.
        if (prefs.isLogin() && rowPosition == targetPosition) {
            // Only view and click tasks can own the countdown.
            if (action.equalsIgnoreCase("view") || action.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (installReceiver != null) {
                    if (!receiverReleased) {
                        receiverReleased = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                }
                try {
                    if (installHandler != null) {
                        if (!handlerReleased) {
                            handlerReleased = true;
                            installHandler = null;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this flag is set, returning to the activity stops the countdown, so onFinish never
        // submits a report.
        if (cancelTimerOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void showInterstitial() {
        // Nothing is shown once the activity is finishing. interstitialAd must already exist when
        // this runs.
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                // The loading dialog is dismissed 500 ms later, just before the ad is shown.
                AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable()
                {
                    public void run()
                    {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500L);
            }
        }
    }

    /**
     * interstitialAd must already exist. The request is also skipped when offline or when no
     * interstitial code is stored.
     */
    public void loadInterstitial() {
        if (network.isNetworkAvailable()) {
            if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                // An interstitial that is already loaded is not requested again.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The handler routes messages to an InstallCompleteHandler for this activity, and the
            // receiver is given that handler. Both are kept in fields so the back and destroy
            // paths can release them.
            installHandler = new Handler(new InstallCompleteHandler(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter installFilter = new IntentFilter();
            installFilter.addAction("android.intent.action.PACKAGE_ADDED");
            installFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // PACKAGE_ADDED broadcasts carry a package: data URI. Without this scheme the filter
            // would match none of them.
            installFilter.addDataScheme("package");
            // Registration failures are caught and printed, leaving installReceiver possibly set
            // but not registered.
            registerReceiver(installReceiver, installFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The duration is converted to int milliseconds, for example 30 seconds gives 30000 ms
        // with a tick every 1000 ms. Durations above 2147483 seconds overflow int.
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countValue++;
                // The progress input grows by 100 per tick, for example 300 on the third tick.
                AdUtils.updateProgress(durationSeconds, 1000, 1000, countValue * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // Ticks do not land exactly on the end of the countdown, so the bar is forced to
                // 100 here.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                // Any exception while reporting is printed, so the timer finishes quietly.
                try {
                    if (network.isNetworkAvailable()) {
                        dialogHelper.show2();
                        // Timed view and click reports carry no package name and zero install
                        // tokens.
                        double installTokens = 0;
                        submitReport("", installTokens);
                        if (action.equalsIgnoreCase("view")) {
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

    /**
     * Builds the signed request parameters for the current action and posts them to the "today"
     * endpoint. The callback dismisses the loading dialog and reacts to the server's Success
     * value. packageName and installTokens are used only for install reports.
     */
    public void submitReport(String packageName, final double installTokens) {
        String hashedSignature = prefs.md5(signedUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);

        // putPairsAndTime adds rfLKI and WCZ to params. The value it returns is formatted as
        // "yyyy-MM-dd HH:mm:ss" and stored under LdJs.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", appKey, "WCZ", hashedSignature), "yyyy-MM-dd HH:mm:ss"));

        // The code sent under the same key differs per action: "0" for view, "2" for click and "1"
        // for install. View and click send actionReward and leave the package and token fields
        // blank.
        if (action.equalsIgnoreCase("view")) {
            // Each chain puts the action code under 9DCxAgvX, then puts the count under pgAGk0. An
            // action other than the three adds neither field.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), actionReward, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (action.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), actionReward, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        // Install reports send tokensEarned, the installed package name and installTokens instead
        // of actionReward.
        if (action.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), tokensEarned, params, "pgAGk0");
            // The package name goes under b1gxa and installTokens under Yx2mHPjL, both through
            // builder helpers rather than direct puts.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", packageName, ""), installTokens, params, "Yx2mHPjL");
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null result only dismisses the dialog, and so does an empty one. JSON
                    // errors, including a missing key, are swallowed by the catch below.
                    if (result != null) {
                        dialogHelper.dialog.dismiss();

                        if (!result.equalsIgnoreCase("")) {
                            JSONObject json = new JSONObject(result);
                            // The action checks are independent, so exactly one block runs for a
                            // known action and none for any other.
                            if (action.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {

                                    // Success is compared ignoring case, and any other value is
                                    // treated as a rejection that shows clas_msg.
                                    dialogHelper.showToast(json.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (action.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    // An accepted view stores the server's clas_t_cnt in prefs and
                                    // shows no toast.
                                    prefs.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    // A rejected view report marks the task as failed for HomePage
                                    // and shows the server message.
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (action.equalsIgnoreCase("install")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {

                                    dialogHelper.showToast("" + json.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        };
        String url = "today";
        // The request carries the device id and prefs.getOthers() along with the parameter map.
        // The reply arrives through the callback above.
        apiClient.sendRequest(url, params, deviceInfo.getDeviceId(context), prefs.getOthers(), callback);
    }
}
