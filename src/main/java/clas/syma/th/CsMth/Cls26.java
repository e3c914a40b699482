/*
 * Shows a bundled HTML page from the app's assets in a WebView, shows one Facebook ad format, and,
 * for a signed-in user, runs a reward task of type view, click or install. onCreate reads the
 * intent extras, builds the signing key and derives an expected position; task handling only
 * applies when the passed position matches that value. A view task starts a countdown whose
 * onFinish calls reportEvent, which sends a signed parameter map to the "today" endpoint and shows
 * the reply. onBackPressed and onDestroy share the same cleanup, and boolean flags keep the
 * receiver from being unregistered twice.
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

import app.ads.BannerAdHandlerTwo;
import app.ads.InterstitialAdWatcher3;
import app.ads.NativeAdWatcher2;
import app.ads.InstallProgressHandlerB;
import app.ads.util.LoadingDialog;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.NetworkStatus;
import app.ads.util.ResultCallback;

import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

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

public class Cls26 extends AppCompatActivity {

    // ── Controls ─────────────────────────────────────────────────────
    public WebView webView;
    public ProgressBar progressBar;
    public LoadingDialog dialog;

    // ── Network & Data ──────────────────────────────────────────────
    public PrefsStore settings;
    public NetworkStatus network;
    public AdRequester api;
    public DeviceInfo deviceInfo;
    public Context context;

    // ── Ads ─────────────────────────────────────────────────────────
    public LinearLayout bottomAdContainer;
    public LinearLayout fbAdContainer;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdContainer;
    public RelativeLayout nativeAdView;
    // ── Intent Extras ───────────────────────────────────────────────
    public String url, adType, adTask;
    public int position;
    public String secondsText;

    // ── Engagement tracking ─────────────────────────────────────────
    public String userId, accessToken, deviceId, signKey;
    /**
     * Derived from settings in four AdUtils steps; the task UI, timer and destroy-time cleanup run
     * only when the intent's "pos" equals this value.
     */
    public int expectedPosition;
    /**
     * timerStarted keeps a second countdown from being created and tells the cleanup paths that a
     * timer may exist.
     */
    public boolean timerStarted = false, autoStart = true;

    public CountDownTimer countDownTimer;

    // ── Timer ───────────────────────────────────────────────────────
    public int durationSeconds;

    /**
     * Counts countdown ticks; it starts at 0, so the progress bar shown before the first tick is
     * at 0.
     */
    public int elapsedSeconds = 0;
    public Handler installHandler;
    public boolean timerPaused = false;

    // ── Broadcast receivers / handler ───────────────────────────────
    public InstallReceiver installReceiver;

    /**
     * Sent in reportEvent as the last value of the task code: installCode for install tasks,
     * viewCode for both view and click tasks.
     */
    public int installCode = 0, viewCode = 1;

    /**
     * Set just before the receiver or handler is released, so the second of onBackPressed and
     * onDestroy skips that step; unregisterReceiver throws on a receiver that is no longer
     * registered.
     */
    public boolean receiverUnregistered = false, handlerCleared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;
        settings = new PrefsStore(context);
        network = new NetworkStatus(context);
        dialog = new LoadingDialog(context);
        api = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);

        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();

        bottomAdContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);
        // adType, adTask and secondsText are read only for a signed-in user; later code reads them
        // only behind the same isLogin check.
        if (extras != null) {
            if (settings.isLogin()) {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondsText = extras.getString("second");
            }
            url = extras.getString("urll");
            position = extras.getInt("pos");
        }
        // ── Load URL ────────────────────────────────────────────────────
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Enable WebView debugging
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the APK's debuggable flag, so it is on only for debuggable
            // builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = settings.getUserId();
        accessToken = settings.getUserName();
        deviceId = settings.getCount();
        // The key is a concatenation of InstallReceiver.hashPrefix, the user id, the access token
        // and fixed pieces; reportEvent sends only its md5, not the raw key.
        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), accessToken, "y1oI");

        final int slot1 = AdUtils.basePosition(settings);
        final int slot2 = AdUtils.offsetPosition(settings, slot1);
        int slot3 = AdUtils.adjustPosition(settings, slot2);
        expectedPosition = AdUtils.finalPosition(settings, slot3);

        // ── Configure UI based on task type ──────────────────────────────
        if (settings.isLogin() && (position == expectedPosition)) {
            // Install tasks hide the progress bar because no countdown runs for them here.
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            // Click tasks show the bar at elapsedSeconds, which is 0 at this point; no timer is
            // started here for click.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedSeconds);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedSeconds);
                // Clears the shared failure flag before the attempt; reportEvent's callback sets
                // it back to true if the server rejects the view.
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // The "second" extra must be a decimal integer string, or parseInt throws and
                    // onCreate fails. For example, "30" gives a 30 second countdown.
                    durationSeconds = Integer.parseInt(secondsText);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // ── Load ads ─────────────────────────────────────────────────────
        if (network.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // An empty code from settings means that ad format is not configured, so no ad
                    // object is created.
                    if (network.isNetworkAvailable() && !settings.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdContainer.addView(adView);
                        adView.loadAd();
                        // The listener is attached after loadAd has already been called.
                        adView.setAdListener(new BannerAdHandlerTwo(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdWatcher3(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is made visible before the ad loads, so its space is
                    // reserved even if the ad never arrives.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdWatcher2(this));
                        nativeAd.loadAd();
                    }
                }
            } else if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                // A user who is not signed in gets only a banner with no listener, whatever the ad
                // type.
                AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdContainer.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup here happens only for the matching position. Otherwise the timer and receiver
        // are left as they are.
        if (settings.isLogin()) if ((position == expectedPosition)) {
            // Only view and click tasks can own a countdown, so only they cancel it. Exceptions
            // from cancel are ignored.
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
        // A paused timer is cancelled and dropped on return, not resumed. A later timer needs
        // another startCountdown call.
        if (timerPaused && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Requires interstitialAd to be non-null, so it applies only on the "Full" ad path. It checks
     * isFinishing so that no ad is shown over a closing activity.
     */
    public void showInterstitial() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // The 500 ms delay lets the loading dialog stay up briefly. The dialog is dismissed
            // just before the ad shows, inside the delayed task.
            AdUtils.newLoaderHandler(dialog).postDelayed(new Runnable() {
                @Override
                public void run() {

                    dialog.dialog.dismiss();
                    interstitialAd.show();

                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but onDestroy comes later, so the cleanup
        // below runs first and sets the flags onDestroy checks.
        super.onBackPressed();
        // Tells HomePage the task screen is closed.
        HomePage.taskScreenOpen = false;
        // Unlike onDestroy, this path does not compare position with expectedPosition before
        // cleaning up.
        if (settings.isLogin()) {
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

    public void loadInterstitial() {
        // Skips the request when the ad is already loaded, there is no network, or no code is
        // configured. This avoids a second load of a ready ad.
        if (network.isNetworkAvailable() && !settings.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void showNativeAd(NativeAd nativeAd2) {
        // Detaches the ad from any earlier views, so it can be registered again with the newly
        // inflated layout.
        nativeAd2.unregisterView();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the container's layout
        // params apply without adding the view twice.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd2, nativeAdContainer);
        // Clears earlier AdChoices views, so repeated calls leave one options view in slot 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        boolean allViewsPresent = AdUtils.bindNativeAdText(nativeAd2, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        // Whether the text binding found all its views decides if the call-to-action is visible or
        // only invisible. Invisible still keeps its space in the layout.
        int visibility = allViewsPresent ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd2, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is always added to the list of clickable views that AdUtils
        // returns.
        clickableViews.add(nativeAdCallToAction);

        nativeAd2.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public final void registerInstallReceiver() {
        try {
            // Package broadcasts reach InstallProgressHandlerB through this Handler on the main
            // thread. installHandler is kept so the cleanup paths can drop it.
            installHandler = new Handler(new InstallProgressHandlerB(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package-added broadcasts carry a package: data URI, and a filter without this scheme
            // would not match them.
            intentFilter.addDataScheme("package");
            // Failures while creating or registering the receiver are printed and ignored, which
            // leaves installReceiver possibly null for the cleanup checks.
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The total time is durationSeconds × 1000 ms, with a tick every 1000 ms. For example, 30
        // seconds gives about 29–30 ticks before onFinish.
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                // Passes elapsedSeconds × 100 along with the duration. For example, after 5 ticks
                // of a 30 s timer the arguments are 30, 1000, 1000, 500.
                AdUtils.updateProgress(durationSeconds, 1000, 1000, elapsedSeconds * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // Forces the bar to 100 before hiding it, because tick counting may stop short of
                // the full duration.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (network.isNetworkAvailable()) {
                        dialog.show2();
                        // View and click completions report an empty package and zero earnings.
                        // Only the install branch of reportEvent fills those two keys.
                        reportEvent("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            // Only view tasks get the "Done..." toast. Click tasks see only the
                            // server's message from reportEvent.
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // ════════════════════════════════════════════════════════════════
    //  Report event to server
    // ════════════════════════════════════════════════════════════════
    public void reportEvent(String pkg, final double earn) {
        String packageName = pkg;
        double earnAmount = earn;
        // The server receives the md5 of signKey, never the key itself.
        String encodedSign = settings.md5(signKey);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("MVqmRNZ", userId);
        // The user id, device id and hashed sign are put into params. The value returned by
        // putPairsAndTime is stored formatted as "yyyy-MM-dd HH:mm:ss".
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", deviceId, "WCZ", encodedSign), "yyyy-MM-dd HH:mm:ss"));

        if (adTask.equalsIgnoreCase("view")) {
            // View sends task code "0" followed by viewCode. The package and earnings keys are
            // sent as empty strings.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            // Click is the same as view except that its task code is "2".
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            // Install sends code "1" followed by installCode, and fills the package and earnings
            // keys from the arguments.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCode, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", packageName, ""), earnAmount, params, "Yx2mHPjL");
        }

        // The request also carries the device id from DeviceInfo and settings.getOthers(). The
        // result comes back asynchronously in the callback below.
        api.sendRequest("today", params, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (result != null) {
                        // The loading dialog shown in onFinish is dismissed before any parsing, so
                        // a parse error below cannot leave it on screen.
                        dialog.dialog.dismiss();
                        // An empty reply only dismisses the dialog; nothing is shown or stored.
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject resultJson = new JSONObject(result);

                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared with "true" ignoring
                                // case, so a missing key throws and the empty catch suppresses any
                                // message.
                                boolean success = resultJson.getString("Success").equalsIgnoreCase("true");
                                if (success) {
                                    dialog.showToast(resultJson.getString("clas_d_msg"));
                                } else {
                                    dialog.showToast("" + resultJson.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                boolean success2 = resultJson.getString("Success").equalsIgnoreCase("true");
                                if (success2) {
                                    // A successful view stores the server's count through
                                    // setSuccVideo for other screens to read.
                                    settings.setSuccVideo(resultJson.getString("clas_t_cnt"));
                                } else {
                                    // Marks the failed view for HomePage. onCreate reset this flag
                                    // before the countdown began.
                                    HomePage.viewTaskFailed = true;
                                    dialog.showToast("" + resultJson.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                boolean success = resultJson.getString("Success").equalsIgnoreCase("true");
                                if (success) {
                                    dialog.showToast("" + resultJson.getString("clas_d_msg"));
                                } else {
                                    dialog.showToast("" + resultJson.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        // A null result means there is no reply to parse, so only the dialog is
                        // closed.
                        dialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
