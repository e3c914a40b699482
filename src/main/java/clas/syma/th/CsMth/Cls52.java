/*
 * Shows a page from the app's assets in a WebView. For a logged-in user whose row position matches
 * a target derived from prefs, it also runs a timed task and reports it to the server. onCreate
 * reads the intent extras, loads the page, computes hashKey and targetPosition, starts the
 * countdown for view tasks and picks a banner, interstitial or native ad from adType. When the
 * countdown ends, sendReport posts the result, and its callback updates HomePage.viewTaskFailed,
 * prefs or a toast. release undoes the timer and the install receiver that registerInstallReceiver
 * sets up, and a set of flags makes it safe to reach from both onBackPressed and onDestroy.
 */
package clas.syma.th.CsMth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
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

import app.ads.AdFullClickListener;
import app.ads.InstallSizeWorker;
import app.ads.InterstitialTimeoutListener2;
import app.ads.NativeAdClickListenerCls52;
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import shared.gen.outline.calls.AdUtils;

// Task screen 52, the pattern of Cls1.
public class Cls52 extends AppCompatActivity {
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * task holds the action string, compared case-insensitively against "view", "click" and
     * "install". seconds is the raw countdown length that onCreate parses. hashKey is the string
     * that sendReport hashes with prefs.md5.
     */
    public String url, adType, task, token, userId, sameToken, seconds, hashKey;
    /**
     * position comes from the "pos" extra, which is 0 when absent. targetPosition is derived from
     * prefs in onCreate, and only a matching position runs the timed task.
     */
    public int position, targetPosition;
    public Context context;
    public LoadingDialog loadingDialog;
    public DeviceInfo deviceInfo;
    public NetworkStatus networkChecker;
    public PrefsStore prefs;
    public AdRequester apiClient;
    public CountDownTimer timer;
    /**
     * timerStarted keeps this instance to one countdown. When paused is true, onResume cancels any
     * running timer, so onFinish never sends a report.
     */
    public boolean timerStarted = false, readyFlag = true, paused = false;
    /**
     * progressTicks counts countdown ticks and drives the progress bar. installCount is the count
     * sent for install reports, and actionCount is the count sent for every other task.
     */
    public int countdownSeconds, progressTicks = 0, installCount = 0, actionCount = 1;
    /**
     * Each flag is set the first time release tears down its resource, so a second release call
     * skips that step.
     */
    public boolean receiverUnregistered = false, handlerReleased = false;
    public LinearLayout bottomAdsContainer, fbAdsContainer;
    public InstallReceiver packageReceiver;
    public Handler handler;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    /**
     * Accepts a relative asset path only if no segment is ".." after percent-decoding and after
     * turning backslashes into slashes. For example "page/index.html" passes, while "a/../b",
     * "a%2F..%2Fb" and "a\..\b" all fail. A null path returns true.
     */
    private static boolean staysInAssets(String path) {
        if (path == null) {
            return true;
        }
        // Parsing under the asset prefix yields the encoded path. The decode that follows turns
        // escaped forms such as %2E%2E and %2F back into the characters the check looks for. A URI
        // with no path is rejected.
        String encodedPath = Uri.parse("file:///android_asset/" + path).getEncodedPath();
        if (encodedPath == null) {
            return false;
        }
        // Backslashes are normalised first so "a\..\b" splits into the same segments as "a/../b".
        for (String segment : Uri.decode(encodedPath).replace('\\', '/').split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds a loaded native ad into the layout. Any earlier view registration is cleared, a fresh
     * fb_native_layout is inflated into the container, the AdChoices view is replaced, the text
     * views are filled, and the icon, media and clickable views are registered with the ad.
     */
    public final void renderNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Clearing first keeps exactly one AdOptionsView in the container when the ad is bound
        // again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // bindNativeAdText's result picks the visibility passed to bindCallToAction:
        // View.INVISIBLE when it returns false, View.VISIBLE otherwise. The call-to-action button
        // is then appended to the returned list so it is always clickable.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                !AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE,
                ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is cleared on every back press, whether or not the user is logged in.
        HomePage.taskScreenOpen = false;
        // Cleanup here runs for any logged-in user, whether or not position matched
        // targetPosition. onDestroy also requires the match.
        if (prefs.isLogin()) {
            release();
        }
    }

    // Cancels the timer and unregisters the receiver; the flags make a second call do nothing.
    private void release() {
        // Only view and click tasks can own the countdown timer.
        if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")) {
            if (timerStarted && timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        try {
            if (packageReceiver != null && !receiverUnregistered) {
                // The flag is set before unregisterReceiver, so if that call throws, a later
                // release will not try again. Unregistering a receiver that is no longer
                // registered throws IllegalArgumentException, which the catch below prints.
                receiverUnregistered = true;
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
            if (handler != null && !handlerReleased) {
                handlerReleased = true;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        bottomAdsContainer = findViewById(R.id.bottom_ads);
        fbAdsContainer = findViewById(R.id.fb_layout);
        // adType, task and seconds are read only for a logged-in user, so they stay null
        // otherwise. url and position are read for everyone.
        if (bundle != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                task = bundle.getString("ad_task");
                seconds = bundle.getString("second");
            }
            url = bundle.getString("urll");
            position = bundle.getInt("pos");
        }
        // The page loads only when its path stays inside the asset folder. A null url also passes
        // the check.
        if (staysInAssets(url)) {
            AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        }
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        userId = prefs.getUserId();
        token = prefs.getUserName();
        sameToken = prefs.getCount();
        // hashKey joins InstallReceiver.hashPrefix, userId, token and fixed pieces. sendReport
        // sends its md5 rather than the raw string.
        hashKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");
        // The four steps run from the innermost call outward, each feeding the next: basePosition,
        // then offsetPosition, then adjustPosition, then finalPosition.
        targetPosition = AdUtils.finalPosition(prefs, AdUtils.adjustPosition(prefs, AdUtils.offsetPosition(prefs, AdUtils.basePosition(prefs))));
        if (prefs.isLogin() && position == targetPosition) {
            // An install task hides the bar, while view and click show it at the current tick
            // count. Only view starts a countdown here.
            progressBar.setVisibility(task.equalsIgnoreCase("install") ? View.GONE : View.VISIBLE);
            progressBar.setProgress(progressTicks);
            if (task.equalsIgnoreCase("view")) {
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // seconds must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    countdownSeconds = Integer.parseInt(seconds);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // No ad is requested while offline. For a logged-in user, adType picks the format
        // case-insensitively, and any other value loads no ad.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsContainer.addView(adView);
                        adView.loadAd();
                        // The listener is attached after loadAd is called.
                        adView.setAdListener(new AdFullClickListener(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialTimeoutListener2(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container becomes visible even when no native placement code is
                    // stored.
                    fbAdsContainer.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdClickListenerCls52(this));
                        nativeAd.loadAd();
                    }
                }
            } else if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsContainer.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefs.isLogin() && position == targetPosition) {
            release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen with paused set stops the countdown and drops the timer.
        if (paused && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showInterstitial() {
        // interstitialAd must already exist. A loaded ad is shown 500 ms later, right after the
        // loading dialog is dismissed, and nothing happens once the activity is finishing.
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

    public void loadInterstitial() {
        // Skips the request when offline, when no interstitial code is stored, or when an ad is
        // already loaded. interstitialAd must be non-null.
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The handler routes messages to an InstallSizeWorker for this activity, and the
            // receiver is given that handler. Both are kept in fields so release can undo them.
            handler = new Handler(new InstallSizeWorker(this));
            packageReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package-added broadcasts carry a package: data URI, so without this scheme the
            // filter matches none of them.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        } catch (Exception ex) {
            // Registration failures are printed and leave the fields as far as they got.
            ex.printStackTrace();
        }
    }

    public final void startCountdown() {
        // The length is converted to int milliseconds, for example 45 seconds gives 45000 ms with
        // a tick every 1000 ms. More than 2147483 seconds overflows int.
        timer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                // The progress input grows by 100 each tick, for example 500 on the fifth tick.
                AdUtils.updateProgress(countdownSeconds, 1000, 1000, progressTicks * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // Ticks do not land exactly on the end, so the bar is forced to 100 before it is
                // hidden.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                if (networkChecker.isNetworkAvailable()) {
                    loadingDialog.show2();
                    // Timed reports send an empty price and a zero amount.
                    sendReport("", 0);
                    if (task.equalsIgnoreCase("view")) {
                        Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    // Task codes for 9DCxAgvX: view "0", install "1", click "2".
    public void sendReport(String price, double amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // putPairsAndTime adds the rfLKI and WCZ entries (WCZ being the md5 of hashKey). The value
        // it returns is formatted as "yyyy-MM-dd HH:mm:ss" and stored under LdJs.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", sameToken, "WCZ", prefs.md5(hashKey)), "yyyy-MM-dd HH:mm:ss"));
        boolean install = task.equalsIgnoreCase("install");
        // Any task other than install or click also falls to "0".
        params.put("9DCxAgvX", install ? "1" : task.equalsIgnoreCase("click") ? "2" : "0");
        // Install reports send installCount and all others send actionCount, so a view with
        // actionCount 1 sends "1".
        params.put("pgAGk0", (install ? installCount : actionCount) + "");
        params.put("b1gxa", install ? price : "");
        // price and amount are filled only for install. An amount of 2.5 is sent as "2.5", and for
        // other tasks both fields are empty strings.
        params.put("Yx2mHPjL", install ? amount + "" : "");
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The dialog is dismissed before the result is checked, so it closes even on a
                // null or empty reply.
                loadingDialog.dialog.dismiss();
                try {
                    if (result != null && !result.equalsIgnoreCase("")) {
                        JSONObject object = new JSONObject(result);
                        // Any value of "Success" other than "true", ignoring case, counts as a
                        // rejection.
                        boolean success = object.getString("Success").equalsIgnoreCase("true");
                        if (!success) {
                            if (task.equalsIgnoreCase("view")) {
                                HomePage.viewTaskFailed = true;
                            }
                            loadingDialog.showToast("" + object.getString("clas_msg"));
                        } else if (task.equalsIgnoreCase("view")) {
                            // An accepted view stores the server's clas_t_cnt in prefs and shows
                            // no toast.
                            prefs.setSuccVideo(object.getString("clas_t_cnt"));
                        } else {
                            loadingDialog.showToast(object.getString("clas_d_msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
