/*
 * Loads a page from the app's assets into a WebView and, for a signed-in user, runs the ad task
 * named by the intent extras: it shows a progress bar, times a view task with a countdown, and
 * loads a banner, interstitial or native ad depending on "ad_type". When the countdown ends,
 * submitResult builds a signed form from stored user data, sends it through AdRequester, and shows
 * the server's message or stores the success count. The timer, install receiver and handler are
 * shared fields that both onBackPressed and onDestroy release. Task work only runs when the
 * intent's "pos" equals the position computed from preferences.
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
import app.ads.AdClickListenerCls23;
import app.ads.InstallProgressHandlerCls23;
import app.ads.InterstitialAdListenerCls23;
import app.ads.NativeAdWatcher;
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

public class Cls23 extends AppCompatActivity {
    public Context context;
    public PrefsStore prefs;
    public LoadingDialog loadingDialog;
    public AdRequester apiClient;
    public NetworkStatus networkChecker;
    public DeviceInfo deviceInfo;
    /**
     * refCode, userName and count come from PrefsStore in onCreate; signKey is built from them
     * plus InstallReceiver.hashPrefix and fixed fragments, and submitResult hashes it for every
     * request.
     */
    public String refCode, url, signKey, userName, count;
    public WebView webView;

    /**
     * ad_task, second and ad_type are set only when a bundle is present and the user is logged in,
     * so the code reads them only behind isLogin checks; second is parsed into second_convert only
     * for view tasks.
     */
    public String second, ad_task;
    public CountDownTimer countdownTimer;

    public boolean timerRunning = false;
    public boolean startEnabled = true;
    /**
     * progress_starting_val counts countdown ticks; install and view are fixed values that
     * submitResult appends into the reward field.
     */
    public int progress_starting_val = 0, install = 0, view = 1;
    /**
     * pos comes from the intent (0 if the extra is absent) and pos2 from preferences; their
     * equality decides whether the task runs and whether onDestroy cleans up.
     */
    public int second_convert, pos, pos2;
    public ProgressBar progressBar;

    public Handler mHandler;
    public InstallReceiver installReceiver;
    /**
     * flag makes the receiver unregistration happen once and fag does the same for clearing
     * mHandler, so a back press followed by onDestroy does not unregister twice.
     */
    public boolean flag = false, fag = false;
    public InterstitialAd interstitialAd;

    public LinearLayout bottom_ads, fb_layout;

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;

    public RelativeLayout nativeAdView;
    public String ad_type;

    /**
     * Builds the native ad view: it inflates fb_native_layout into the container, adds the
     * AdOptionsView, binds the text through AdUtils, and registers the media, icon and clickable
     * views with the ad.
     */
    public final void populateNativeAd(NativeAd ad) {
        // Detaches the ad from any view it was registered to before, so it is only bound to the
        // freshly inflated layout.
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Clearing the container first keeps repeated calls from stacking several AdOptionsView
        // instances.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        boolean titlenctex = AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // The call-to-action is VISIBLE when text binding reports true, otherwise INVISIBLE, which
        // hides it but keeps its space in the layout.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, titlenctex ? View.VISIBLE : View.INVISIBLE, ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() skips onBackPressed, so here only onDestroy's cleanup runs, and that cleanup
        // also requires pos == pos2.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared for every user; the rest of the cleanup runs only when logged in and, unlike
        // onDestroy, does not check pos == pos2.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                try {
                    // The timer is nulled after cancel so the same block in onDestroy skips it;
                    // any exception here is ignored.
                    if (timerRunning) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (installReceiver != null) {
                    if (!flag) {
                        flag = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                }
                try {
                    // Only the reference is dropped; fag keeps this block from running a second
                    // time from onDestroy.
                    if (mHandler != null)
                        if (!fag) {
                            fag = true;
                            mHandler = null;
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
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_result_web_view);

        context = this;
        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        bottom_ads = findViewById(R.id.bottom_ads);
        fb_layout = findViewById(R.id.fb_layout);
        // url and pos are read for every user, while the task extras are read only when logged in.
        if (bundle != null) {
            if (prefs.isLogin()) {
                ad_type = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                ad_task = bundle.getString("ad_task");
                second = bundle.getString("second");
            }
            url = bundle.getString("urll");
            pos = bundle.getInt("pos");
        }
        // The page is always loaded from the app's assets: the builder starts with the asset
        // prefix and AdUtils appends url and loads it.
        StringBuilder asset = AdUtils.newBuilder("file:///android_asset/");
        AdUtils.appendAndLoad(asset, url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView debugging is turned on only when the app is built with FLAG_DEBUGGABLE.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        refCode = prefs.getUserId();
        userName = prefs.getUserName();
        count = prefs.getCount();
        StringBuilder signBase = new StringBuilder().append(InstallReceiver.hashPrefix).append(refCode).append("2fp");
        signKey = AdUtils.appendAndBuild(signBase, userName, "y1oI");
        // position of the task ad, derived from the stored preferences
        int clas1 = AdUtils.basePosition(prefs);
        // Each step takes the previous step's result, and the final value pos2 is compared with
        // the intent's pos.
        int clas2 = AdUtils.offsetPosition(prefs, clas1);
        int clas3 = AdUtils.adjustPosition(prefs, clas2);
        pos2 = AdUtils.finalPosition(prefs, clas3);
        if (prefs.isLogin() && pos == pos2) {
            if (ad_task.equalsIgnoreCase("install")) {
                // An install task shows no bar and starts no timer here; registerInstallReceiver
                // sets up the install listening.
                progressBar.setVisibility(View.GONE);
            }
            if (ad_task.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress_starting_val);
            }
            if (ad_task.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress_starting_val);
                HomePage.viewTaskFailed = false;
                // The guard keeps a second timer from starting; second must be a decimal integer
                // string, e.g. "30" gives a 30-second countdown.
                if (!timerRunning) {
                    timerRunning = true;
                    second_convert = Integer.parseInt(second);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Without network no ad is created; logged-in users get the ad kind named by ad_type,
        // everyone else gets only a banner.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (ad_type.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        // An empty placement code in preferences means no banner is created.
                        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottom_ads.addView(adView);
                            adView.loadAd();
                            // Only the logged-in banner gets the click listener; the banner for
                            // users who are not logged in has none.
                            adView.setAdListener(new AdClickListenerCls23(this));
                        }
                    }
                } else if (ad_type.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdListenerCls23(this));
                        loadInterstitialAd();
                    }
                } else if (ad_type.equalsIgnoreCase("native")) {
                    // The native container is made visible even when no native placement code is
                    // stored.
                    fb_layout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdWatcher(this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottom_ads.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    /**
     * Shows the interstitial only while the activity is not finishing and the ad has loaded: after
     * a 500 ms delay it dismisses the loading dialog, then shows the ad.
     */
    public void showInterstitialAd() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    /**
     * Requests an ad only with network, a non-empty placement code and no ad already loaded;
     * interstitialAd must exist, which onCreate ensures only for "Full" ads.
     */
    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same release steps as onBackPressed, but gated on pos == pos2; the nulled timer and the
        // flag/fag checks keep a second pass from repeating them.
        if (prefs.isLogin() && pos == pos2) {
            if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                try {
                    if (timerRunning) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (installReceiver != null) {
                    if (!flag) {
                        flag = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                }
                try {
                    if (mHandler != null)
                        if (!fag) {
                            fag = true;
                            mHandler = null;
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When true, returning to this screen cancels the countdown, so the view task never reaches
     * onFinish; both branches below end onResume the same way.
     */
    public boolean cancelOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (cancelOnResume) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
                return;
            }
            return;
        }
    }

    /**
     * Wraps InstallProgressHandlerCls23 in a Handler and hands it to InstallReceiver, then
     * registers for package added/install broadcasts; any failure is only logged.
     */
    public final void registerInstallReceiver() {
        try {
            mHandler = new Handler(new InstallProgressHandlerCls23(this));
            installReceiver = new InstallReceiver(mHandler);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would not match them.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // Runs for second_convert seconds with one tick per second, e.g. 30 gives 30000 ms total
        // and 1000 ms ticks.
        countdownTimer = new CountDownTimer(second_convert * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick bumps the tick count and passes it times 100, with the totals, to
                // AdUtils.updateProgress, e.g. after 3 ticks it passes 300.
                progress_starting_val++;
                AdUtils.updateProgress(second_convert, 1000, 1000, progress_starting_val * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // The bar is forced to 100 and hidden before the result is sent.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        // Timed tasks have no install source or amount, so empty and zero values
                        // are passed.
                        String source = "";
                        // The dialog shown here is dismissed in submitResult's callback whenever a
                        // result, even a null one, comes back.
                        loadingDialog.show2();
                        double amount = 0;
                        submitResult(source, amount);
                        if (ad_task.equalsIgnoreCase("view")) {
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

    /**
     * Builds the form with the user id, a hash of signKey, the stored count and a formatted time,
     * adds reward fields for the task kind, and posts it to "today" with the device id and stored
     * extras.
     */
    public void submitResult(final String source, final double amount) {
        String hash = prefs.md5(signKey);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("MVqmRNZ", refCode);
        // The return value of putPairsAndTime, which also stores count and hash, is formatted with
        // "yyyy-MM-dd HH:mm:ss".
        postData.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(postData, "rfLKI", count, "WCZ", hash), "yyyy-MM-dd HH:mm:ss"));
        if (ad_task.equalsIgnoreCase("view")) {
            // View uses "0", click "2" and install "1" as the first reward value; view and click
            // then append the view value (1), install appends install (0).
            StringBuilder clas_reward = AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "0", "");
            AdUtils.appendIntAndPut(clas_reward, view, postData, "pgAGk0");
            // View and click fill the source and amount keys with empty strings, so every request
            // has the same keys as an install request.
            postData.put("b1gxa", "");
            postData.put("Yx2mHPjL", "");
        }
        if (ad_task.equalsIgnoreCase("click")) {
            StringBuilder clas_reward = AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "2", "");
            AdUtils.appendIntAndPut(clas_reward, view, postData, "pgAGk0");
            postData.put("b1gxa", "");
            postData.put("Yx2mHPjL", "");
        }
        if (ad_task.equalsIgnoreCase("install")) {
            StringBuilder clas_reward = AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "1", "");
            AdUtils.appendIntAndPut(clas_reward, install, postData, "pgAGk0");
            clas_reward = AdUtils.putAndStartBuilder(postData, "b1gxa", source, "");
            AdUtils.appendDoubleAndPut(clas_reward, amount, postData, "Yx2mHPjL");
        }
        apiClient.sendRequest("today", postData, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The dialog is dismissed before parsing, and any parse error or missing key is
                // caught and ignored, so a bad reply only leaves the screen without a message.
                try {
                    if (result != null) {
                        loadingDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject object = new JSONObject(result);
                            if (ad_task.equalsIgnoreCase("click")) {
                                // "Success" is compared case-insensitively with "true"; any other
                                // value takes the failure branch and shows "clas_msg".
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(object.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                            if (ad_task.equalsIgnoreCase("view")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores "clas_t_cnt" through setSuccVideo;
                                    // a failed one sets HomePage.viewTaskFailed, which onCreate
                                    // reset to false when the countdown began.
                                    prefs.setSuccVideo(object.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                            if (ad_task.equalsIgnoreCase("install")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + object.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
