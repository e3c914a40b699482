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

import app.ads.BannerAdWatcher;
import app.ads.InstallSizeHandlerB;
import app.ads.InterstitialAdObserver2;
import app.ads.NativeAdObserver2;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows an asset page in a WebView. The task (view, click or install) runs only when the user is
 * logged in and the launch position equals the target derived from stored settings; otherwise only
 * ads are shown.
 */
public class Cls3 extends AppCompatActivity {

    public Context context;
    public PrefsStore settings;
    public NetworkStatus networkHelper;
    public LoadingDialog progressDialog;
    public DeviceInfo deviceInfo;
    public AdRequester apiClient;

    public ProgressBar progressBar;
    public String url;
    public WebView webView;

    public String adType;
    public String taskType;
    public String secondText;

    public String hashKey;
    public String userId;
    public String authKey;
    public String serverTime;

    public int position;
    public int targetPosition;

    public CountDownTimer timer;
    public int waitSeconds;

    public boolean timerStarted = false;
    public boolean ready = true;
    public int tickCount = 0;

    public boolean timerPaused = false;

    public LinearLayout bottomAdsLayout;
    public LinearLayout fbLayout;

    public InterstitialAd interstitialAd;

    public int installCode = 0;
    public int actionCode = 1;

    public InstallReceiver packageReceiver;
    public Handler handler;

    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public NativeAd nativeAd;

    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;
        settings = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        progressDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle bundle = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbLayout = findViewById(R.id.fb_layout);
        if (bundle != null) {
            if (settings.isLogin()) {
                // These are set only when extras exist and the user is logged in. Later logged-in
                // paths read taskType and adType without null checks, so logged-in launches must
                // carry these extras.
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                taskType = bundle.getString("ad_task");
                secondText = bundle.getString("second");
            }

            url = bundle.getString("urll");
            // getInt returns 0 when "pos" is absent, so a missing extra counts as position 0.
            position = bundle.getInt("pos");
        }

        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = settings.getUserId();
        authKey = settings.getUserName();
        serverTime = settings.getCount();
        // Key that is hashed into every report sent to the server
        hashKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), authKey, "y1oI");

        // Each step feeds the next, so the order of these calls matters.
        int step1 = AdUtils.basePosition(settings);
        int step2 = AdUtils.offsetPosition(settings, step1);
        int step3 = AdUtils.adjustPosition(settings, step2);
        targetPosition = AdUtils.finalPosition(settings, step3);

        if (settings.isLogin() && position == targetPosition) {
            if (taskType.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (taskType.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);
            }
            if (taskType.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(tickCount);
                HomePage.viewTaskFailed = false;
                // The flag ensures only one countdown is started, even if this block is reached
                // again.
                if (!timerStarted) {
                    timerStarted = true;
                    // "second" must be a plain integer or parseInt throws. For example, "30" gives
                    // a 30000 ms countdown.
                    waitSeconds = Integer.parseInt(secondText);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Ads are requested only if the network is up at creation, and are not retried later.
        if (networkHelper.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkHelper.isNetworkAvailable() && !settings.getFbBannerCode().equalsIgnoreCase("")) {
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, settings.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new BannerAdWatcher(this));
                    }

                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {

                        interstitialAd = new com.facebook.ads.InterstitialAd(this, settings.getFbInterCode());

                        // The listener is attached before loading so load callbacks reach the
                        // observer.
                        interstitialAd.setAdListener(new InterstitialAdObserver2(this));

                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbLayout.setVisibility(View.VISIBLE);
                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());

                        NativeAdObserver2 nativeAdListener = new NativeAdObserver2(this);

                        nativeAd.setAdListener(nativeAdListener);
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Logged-out users get only a banner, with no listener.
                if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, settings.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    // Closes the screen and reports the navigation as handled
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup uses the same condition under which the task was set up.
        if (settings.isLogin() && position == targetPosition) {
            if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                // The flag is set before unregistering, so a second cleanup pass skips this step
                // even if unregisterReceiver threw.
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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
    public void onBackPressed() {
        super.onBackPressed();
        // Back press clears the open-page flag and runs the same cleanup as onDestroy. The flags
        // make whichever runs second a no-op.
        HomePage.taskScreenOpen = false;
        if (settings.isLogin()) {

            if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                } catch (Exception e) {
                }
            }
            try {
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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
        // When timerPaused is set, resuming drops the countdown instead of continuing it, so that
        // view is not reported.
        if (timerPaused) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public final void startCountdown() {

        // The timer ticks once per second, and tickCount drives the progress value. For example,
        // waitSeconds = 10 gives a 10000 ms timer with up to 10 ticks.
        timer = new CountDownTimer(waitSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                AdUtils.updateProgress(waitSeconds, 1000, 1000, tickCount * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // Progress is forced to 100 because CountDownTimer may skip the final tick before
                // onFinish.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkHelper.isNetworkAvailable()) {
                        progressDialog.show2();
                        // View and click reports send an empty package name and zero time. Only
                        // the install path fills those fields.
                        reportAction("", 0);
                        if (taskType.equalsIgnoreCase("view")) {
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
     * Builds the report parameters for the current task type and sends them. The dialog opened by
     * the caller is dismissed once any response arrives.
     */
    public void reportAction(String packageName, double timeMillis) {

        String hashValue = settings.md5(hashKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        String timestamp = AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", serverTime, "WCZ", hashValue), "yyyy-MM-dd HH:mm:ss");
        params.put("LdJs", timestamp);

        if (taskType.equalsIgnoreCase("view")) {
            // The task code is "0" for view, "2" for click and "1" for install. View and click
            // send blank values for the two install fields, so the request always carries the same
            // keys.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), actionCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (taskType.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), actionCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (taskType.equalsIgnoreCase("install")) {
            // Install reports use installCode, while view and click reports use actionCode.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCode, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", packageName, ""), timeMillis, params, "Yx2mHPjL");
        }

        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String jsonStr) {
                try {
                    // A null response only dismisses the dialog, and an empty string dismisses it
                    // without a message. A missing JSON key throws and is silently swallowed.
                    if (jsonStr != null) {
                        progressDialog.dialog.dismiss();
                        if (jsonStr.equalsIgnoreCase("")) {
                        } else {
                            JSONObject json = new JSONObject(jsonStr);

                            if (taskType.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    progressDialog.showToast(json.getString("clas_d_msg"));
                                } else {
                                    progressDialog.showToast("" + json.getString("clas_msg"));
                                }
                            }

                            if (taskType.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    settings.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    // The failure is recorded in a HomePage flag so the home
                                    // screen can react after this page closes.
                                    HomePage.viewTaskFailed = true;
                                    progressDialog.showToast("" + json.getString("clas_msg"));
                                }
                            }

                            if (taskType.equalsIgnoreCase("install")) {

                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    progressDialog.showToast("" + json.getString("clas_d_msg"));
                                } else {
                                    progressDialog.showToast("" + json.getString("clas_msg"));
                                }
                            }
                        }

                    } else {
                        progressDialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    public void showInterstitialAd() {
        // Nothing is shown over an activity that is already finishing.
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler handler1 = AdUtils.newLoaderHandler(progressDialog);
                // The 500 ms delay lets the loading dialog be dismissed before the interstitial
                // appears.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);

            }
        }
    }

    public void loadInterstitialAd() {
        // interstitialAd is created only when the interstitial code is non-empty, and this same
        // check keeps the call from reaching a null ad.
        if (networkHelper.isNetworkAvailable() && !settings.getFbInterCode().equalsIgnoreCase("")) {
            // An ad that is already loaded is not reloaded.
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerPackageReceiver() {
        try {
            // The handler and receiver are stored so cleanup can unregister them once.
            handler = new Handler(new InstallSizeHandlerB(this));
            packageReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match nothing.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showNativeAd(NativeAd nativeAdParam) {

        // The view is unregistered first so a previous registration is released before binding
        // again.
        nativeAdParam.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // attachToRoot is false, so the view must be added explicitly below.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);

        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAdParam, nativeAdLayout);
        // Old options views are cleared so repeated calls do not stack them.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        boolean missingContent = !AdUtils.bindNativeAdText(nativeAdParam, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        // INVISIBLE keeps the call-to-action's space in the layout when the ad lacks content.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, missingContent ? View.INVISIBLE : View.VISIBLE, nativeAdParam, sponsoredLabel, nativeAdTitle);
        // The call-to-action is added so it stays clickable along with the views collected above.
        clickableViews.add(nativeAdCallToAction);

        nativeAdParam.registerViewForInteraction(nativeAdView, (com.facebook.ads.MediaView) nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
