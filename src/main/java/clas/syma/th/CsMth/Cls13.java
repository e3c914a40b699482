/*
 * Shows a page from the app's assets in a WebView, adds one Facebook Audience Network ad, and, for
 * a signed-in user on the current task, runs a view, click or install task. onCreate reads the
 * task from the intent extras, builds a signature and derives taskPos from prefs. For a view task
 * it starts a countdown that moves the progress bar, and when the countdown ends reportEvent posts
 * a signed request and acts on the JSON reply. The timer, install receiver and handler are shared
 * fields that onBackPressed and onDestroy tear down. Flags make sure each is released only once,
 * even when both methods run for the same screen.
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

import app.ads.AdClickListener3;
import app.ads.InterstitialAdHandler2;
import app.ads.NativeAdEventListener;
import app.ads.InstallProgressHandler6;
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
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Its fields are public, and the ad listeners and install handler it creates are all passed this
 * activity, so they can see the same state.
 */
public class Cls13 extends AppCompatActivity {

    public Context context;

    public NativeAdLayout nativeAdLayout;
    public WebView webView;

    public ProgressBar progressBar;
    public CountDownTimer timer;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    public LinearLayout fbLayout, bottomAdsLayout;
    public RelativeLayout nativeAdView;

    /**
     * Set just before startCountdown in onCreate; the teardown paths cancel the timer only while
     * this is true.
     */
    public boolean timerStarted = false;

    /**
     * adType, adTask and secondParam are read from extras only when the user is signed in, so they
     * stay null otherwise; every use of them sits behind an isLogin check or inside the timer,
     * which is started only after such a check.
     */
    public String url, adType, adTask, secondParam;

    /**
     * signature is assembled once in onCreate and hashed with prefs.md5 on every reportEvent call.
     */
    public String userId, signKey, deviceId, signature;

    public int pos, taskPos, durationSeconds;
    /**
     * eventCount is sent with view and click reports and installCount with install reports;
     * tickCount counts timer ticks and sets the progress bar's starting value in onCreate.
     */
    public int installCount = 0, eventCount = 1, tickCount = 0;

    /**
     * The two guard flags are set before their resource is released, so a second pass through
     * onBackPressed or onDestroy skips it. When cancelTimerOnResume is true, onResume stops the
     * countdown.
     */
    public boolean receiverUnregistered = false,
            handlerCleared = false,
            cancelTimerOnResume = false;

    public Handler handler;
    public InstallReceiver installReceiver;

    public DeviceInfo deviceInfo;

    public PrefsStore prefs;

    public NetworkStatus networkChecker;

    public LoadingDialog dialogHelper;

    public AdRequester apiClient;

    public final void populateNativeAd(final NativeAd ad) {
        // Detaching the ad from any views registered earlier lets it be bound again to the newly
        // inflated layout.
        ad.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls13.this, ad, nativeAdLayout);
        // The choices container is cleared before the options view goes in at index 0, so repeated
        // calls keep a single choices icon.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // The boolean from bindNativeAdText sets the visibility passed to bindCallToAction, which
        // returns the list of clickable views; the call-to-action button is added to it before
        // registration.
        int visibility = AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs for every user, whether signed in or not, while the teardown below runs only when
        // signed in.
        HomePage.taskScreenOpen = false;

        if (prefs.isLogin()) {
            // The timer is cancelled for view and click tasks; an install task leaves it alone.
            if (!adTask.equalsIgnoreCase("view")) {
                if (adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // The flag is set before unregisterReceiver, so a throwing call is not tried
                // again. An exception here jumps to the outer catch and also skips the handler
                // clearing nested below.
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
        // The layout must be set before the findViewById calls that follow, or they return null.
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = this.findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbLayout = findViewById(R.id.fb_layout);

        // pos and url are read even when the user is not signed in; without extras they stay 0 and
        // null.
        if (bundle != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                secondParam = bundle.getString("second");
            }
            url = bundle.getString("urll");
            pos = bundle.getInt("pos");
        }

        // The WebView loads the url extra as a path under the app's asset folder.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Remote WebView debugging is turned on only for debuggable builds on KitKat or later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        userId = prefs.getUserId();
        signKey = prefs.getUserName();
        deviceId = prefs.getCount();

        // The signature string starts with InstallReceiver.hashPrefix, then userId and a fixed
        // suffix, and appendAndBuild adds signKey and a second fixed piece.
        String data = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), signKey, "y1oI");
        signature = data;

        // The progress bar is only shown when this page is the current task
        int firstCode = AdUtils.basePosition(prefs),
                secondCode = AdUtils.offsetPosition(prefs, firstCode),
                thirdCode = AdUtils.adjustPosition(prefs, secondCode);
        // Each of the four AdUtils steps takes the result of the one before, so the order matters.
        taskPos = AdUtils.finalPosition(prefs, thirdCode);

        if (prefs.isLogin()) {
            // With pos 3 and taskPos 3 on a view task, the bar shows and the timer starts; with
            // pos 2, the bar is hidden and no timer runs.
            if (pos == taskPos) {
                if (adTask.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (adTask.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCount);
                }
                if (adTask.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCount);
                    // Cleared on entry; reportEvent sets it again if the server refuses the view.
                    HomePage.viewTaskFailed = false;
                    // Keeps a second countdown from starting for the same screen.
                    if (!timerStarted) {
                        timerStarted = true;
                        // Integer.parseInt throws NumberFormatException when the second extra is
                        // missing or not a whole number, and nothing here catches it.
                        durationSeconds = Integer.parseInt(secondParam);
                        startCountdown();
                    }
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Ads load only while the network is up. Signed-in users get the format named by adType,
        // and signed-out users always get a banner, with no click listener attached.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // An empty unit code stored in prefs means no ad of that kind is created.
                    if (networkChecker.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickListener3(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        InterstitialAdListener adListener = new InterstitialAdHandler2(this);
                        interstitialAd.setAdListener(adListener);
                        // interstitialAd is created on the line above, which loadInterstitial
                        // depends on because it calls isAdLoaded.
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is made visible even when no native code is set and no
                    // ad loads.
                    fbLayout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        NativeAdListener nativeAdListener = new NativeAdEventListener(this);
                        nativeAd.setAdListener(nativeAdListener);
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onBackPressed, teardown here also needs pos to equal taskPos, and the HomePage
        // flag is left as it is.
        if (prefs.isLogin() && pos == taskPos) {
            if (!adTask.equalsIgnoreCase("view")) {
                if (adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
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
                    if (handler != null && !handlerCleared) {
                        handlerCleared = true;
                        handler = null;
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
        // Cancelling here also sets timer to null, so the teardown paths then skip it.
        if (cancelTimerOnResume && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support action bar that the up press was handled.
        finish();
        return true;
    }

    public void showInterstitial() {
        // interstitialAd is non-null only when adType was Full and an interstitial code was set.
        // After a 500 ms delay the loading dialog is dismissed and then the ad is shown, and both
        // calls assume dialogHelper.dialog exists.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500L);
        }
    }

    public void loadInterstitial() {
        // Skips the request when an ad is already loaded, so repeated calls do not reload it.
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The receiver reports through this Handler, whose callback is an
            // InstallProgressHandler6 bound to this activity.
            handler = new Handler(new InstallProgressHandler6(this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them.
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            // A failure is only logged, which can leave handler and installReceiver set but
            // unregistered.
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // For durationSeconds 30 this is 30000 ms with a tick about every second. Because
        // CountDownTimer fires its first tick right away, tickCount ends near 30.
        timer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                // The bar is filled and then hidden before the report, whether or not the network
                // is up.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();
                        // The empty string and 0.0 fill the wallet fields, which only an install
                        // report reads.
                        reportEvent("", 0.0);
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
                tickCount++;
                // tickCount times 100 is passed along, so the third tick sends 300.
                AdUtils.updateProgress(durationSeconds, 1000, 1000, tickCount * 100, progressBar);
            }
        };
        timer.start();
    }

    public void reportEvent(String walletValue, double walletValue2) {
        // The signature from onCreate is hashed here and sent as one of the parameters.
        String key = prefs.md5(signature);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // The value stored under LdJs is what putPairsAndTime returns, formatted by
        // AdRequester.formatDate as yyyy-MM-dd HH:mm:ss.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", deviceId, "WCZ", key), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            // A view report writes code 0 together with eventCount and sends both wallet fields
            // empty.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), eventCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            // A click report matches the view one except for code 2.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), eventCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            // An install report writes code 1 with installCount and fills both wallet fields from
            // the arguments. A task name that matches none of the three sends only the base
            // parameters.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCount, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", walletValue, ""), walletValue2, params, "Yx2mHPjL");
        }
        // The device id and the prefs getOthers value go to sendRequest next to the parameter map.
        String signingValue = deviceInfo.getDeviceId(context);
        String fu = prefs.getOthers();
        apiClient.sendRequest("today", params, signingValue, fu, new ResultCallback() {
            @Override
            public void onResult(String apiResponseBody) {
                try {
                    // A null body only dismisses the dialog, and an empty body dismisses it and
                    // does nothing more.
                    if (apiResponseBody != null) {
                        dialogHelper.dialog.dismiss();
                        if (!apiResponseBody.equalsIgnoreCase("")) {
                            // A parse error or missing key is swallowed by the empty catch after
                            // the dialog is gone, so the user sees no message.
                            JSONObject json = new JSONObject(apiResponseBody);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(json.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    // When a view succeeds, the clas_t_cnt value from the reply is
                                    // saved through setSuccVideo.
                                    prefs.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    // The failure flag lets HomePage see that the view task was
                                    // refused.
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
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
                } catch (Exception ignored) {
                }
            }
        });
    }

    public boolean active = true;
}
