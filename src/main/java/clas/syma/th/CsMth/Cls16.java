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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

import app.ads.AdClickListener2;
import app.ads.InterstitialTimeoutListener;
import app.ads.NativeAdListenerOne;
import app.ads.InstallMessageHandler4;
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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls16 extends AppCompatActivity {
    public RelativeLayout nativeAdView;
    public NativeAdLayout nativeAdLayout;

    public final void showNativeAd(NativeAd nativeAd) {

        // Detaches the ad from any views it was bound to before it is registered again below.
        nativeAd.unregisterView();

        // Inflate the ad layout and add the AdOptionsView
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and added by hand, so nativeAdView holds the inflated
        // RelativeLayout itself.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing first keeps repeated calls from stacking AdOptionsViews in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the content but keeps its space.
        int adContentVisibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext)
                ? 0 : 4;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, adContentVisibility, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public WebView webView;
    public ProgressBar progressBar;
    public int timeSeconds;
    public int actionType = 1;
    public String requestToken;

    public String userId;
    public String sessionKey;
    public String androidId;
    public String adType;
    public String adTask;
    public String waitSeconds;
    public String targetUrl;
    public int position;
    public int targetPosition;
    public int progressTicks = 0;

    public boolean timerStarted = false;

    public boolean stopTimerOnResume = false;
    public int installFlag = 0;

    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;
    public boolean initialized = true;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    public LinearLayout bottomAdsLayout, fbAdLayout;

    public NetworkStatus networkChecker;
    public LoadingDialog progressDialogHelper;

    public Handler handler;
    public Context context;
    public DeviceInfo deviceInfo;
    public PrefsStore prefs;
    public InstallReceiver installReceiver;
    public AdRequester apiClient;

    public CountDownTimer countdownTimer;

    @Override
    public void onBackPressed() {
        // Closes the screen before the logged-in cleanup below.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;

        if (prefs.isLogin()) {
            // Only view and click tasks start a countdown. Install tasks never have a timer to
            // cancel.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }

            try {
                if (installReceiver != null && !receiverUnregistered) {
                    // The flag is set before unregistering so onBackPressed and onDestroy never
                    // unregister twice, even if the first attempt throws.
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    // The handler is only released once. It is dropped after the receiver that
                    // posts to it is gone.
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
                        handler = null;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;

        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        progressDialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();

        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        if (extras != null) {
            if (prefs.isLogin()) {
                // adType, adTask and waitSeconds are set only for logged-in users, and every later
                // read of them sits behind prefs.isLogin().
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                waitSeconds = extras.getString("second");
            }
            targetUrl = extras.getString("urll");
            position = extras.getInt("pos");
        }

        StringBuilder baseUrl = AdUtils.newBuilder("file:///android_asset/");
        AdUtils.appendAndLoad(baseUrl, targetUrl, webView);

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        sessionKey = prefs.getUserName();
        androidId = prefs.getCount();
        // Hashed with md5 in reportProgress before sending.
        requestToken = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionKey, "y1oI");

        // Each slot value feeds the next, so the order of these calls matters.
        int slot1 = AdUtils.basePosition(prefs);
        int slot2 = AdUtils.offsetPosition(prefs, slot1);
        int slot3 = AdUtils.adjustPosition(prefs, slot2);
        targetPosition = AdUtils.finalPosition(prefs, slot3);

        // Task progress applies only when logged in and this page's position equals the one
        // derived from prefs. Every other page hides the bar (8 is View.GONE).
        if (!prefs.isLogin() || position != targetPosition) {
            progressBar.setVisibility(View.GONE);
        } else {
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

                // timerStarted keeps a second onCreate pass from starting a second countdown.
                // waitSeconds must be a plain integer string, or parseInt throws.
                if (!timerStarted) {
                    timerStarted = true;
                    timeSeconds = Integer.parseInt(waitSeconds);
                    startCountdown();
                }
            }
        }

        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                // An empty placement code means that ad kind is turned off. Only the logged-in
                // banner gets a click listener.
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickListener2(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialTimeoutListener(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The container is shown before the load, and showNativeAd fills it once the
                    // ad arrives.
                    fbAdLayout.setVisibility(View.VISIBLE);

                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdListenerOne(this));
                        nativeAd.loadAd();
                    }
                }
            } else if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsLayout.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same condition that started the task in onCreate, so adTask is set here. It is only read
        // from extras when logged in.
        if (prefs.isLogin() && position == targetPosition) {

            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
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
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
                        handler = null;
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
        // When the flag is set, coming back to this screen cancels the countdown, so onFinish
        // never reports the view.
        if (stopTimerOnResume) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the activity and reports the event as handled.
        finish();
        return true;
    }

    public void showInterstitial() {
        // Skips showing over a closing activity or before the ad has loaded.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // The dialog is dismissed first, after a 500 ms delay, so it does not stay over the
            // interstitial.
            AdUtils.newLoaderHandler(progressDialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }



    public void loadInterstitial() {
        // An empty placement code disables the ad. An ad that is already loaded is not requested
        // again.
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The receiver reports package events through this handler to InstallMessageHandler4.
            handler = new Handler(new InstallMessageHandler4(this));
            installReceiver = new InstallReceiver(handler);

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // matches none of these actions.
            filter.addDataScheme("package");

            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {

        // One tick per second for timeSeconds seconds, e.g. waitSeconds "30" runs 30000 ms. The
        // tick count can fall one short of the seconds, so onFinish forces the bar to 100.
        countdownTimer = new CountDownTimer(timeSeconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                progressTicks++;
                AdUtils.updateProgress(timeSeconds, 1000, 1000, progressTicks * 100, progressBar);
            }

            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    // When offline, nothing is reported for this run, because the timer is not
                    // restarted.
                    if (networkChecker.isNetworkAvailable()) {
                        progressDialogHelper.show2();
                        reportProgress("", 0);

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
        };
        countdownTimer.start();
    }

    public void reportProgress(String senderName, double mac_sucInstall) {

        // The request token is only sent hashed.
        String encodedToken = prefs.md5(requestToken);

        HashMap<String, String> networkParams = new HashMap<String, String>();
        networkParams.put("MVqmRNZ", userId);

        // The payload is built from the params already added, so userId must go in first.
        networkParams.put("LdJs", AdRequester.formatDate(
                AdUtils.putPairsAndTime(networkParams, "rfLKI", androidId, "WCZ", encodedToken),
                "yyyy-MM-dd HH:mm:ss"));

        // View sends action code "0" and click "2", both with actionType. Both then blank the two
        // install fields.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(networkParams, "9DCxAgvX", "0", ""),actionType, networkParams,"pgAGk0");
            networkParams.put("b1gxa", "");
            networkParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(networkParams, "9DCxAgvX", "2", ""), actionType,networkParams, "pgAGk0");
            networkParams.put("b1gxa", "");
            networkParams.put("Yx2mHPjL", "");
        }

        // Install sends code "1" with installFlag instead of actionType and fills the two fields
        // that view and click leave empty.
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(networkParams, "9DCxAgvX", "1", ""), installFlag, networkParams, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(networkParams, "b1gxa", senderName, ""), mac_sucInstall, networkParams, "Yx2mHPjL");
        }

        apiClient.sendRequest("today", networkParams, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null or empty response only dismisses the dialog. Parse errors and missing
                    // keys are swallowed after the dialog is gone.
                    if (response != null) {
                        progressDialogHelper.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObj = new JSONObject(response);
                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is a string compared case-insensitively with "true",
                                // not a JSON boolean.
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    progressDialogHelper.showToast(jsonObj.getString("clas_d_msg"));
                                } else {
                                    progressDialogHelper.showToast("" + jsonObj.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    prefs.setSuccVideo(jsonObj.getString("clas_t_cnt"));
                                } else {
                                    // Read by HomePage. onCreate resets it to false whenever a
                                    // view task starts.
                                    HomePage.viewTaskFailed = true;
                                    progressDialogHelper.showToast("" + jsonObj.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObj.getString("Success").equalsIgnoreCase("true")) {
                                    progressDialogHelper.showToast("" + jsonObj.getString("clas_d_msg"));
                                } else {
                                    progressDialogHelper.showToast("" + jsonObj.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        progressDialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
