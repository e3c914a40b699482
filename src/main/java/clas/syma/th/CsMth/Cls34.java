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

import app.ads.AdListenerTwo;
import app.ads.InterstitialClickListenerC;
import app.ads.NativeInterstitialClickListener;
import app.ads.InterstitialInstallHandler;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import shared.gen.outline.calls.AdUtils;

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

/**
 * Activity for displaying and tracking ads
 */
public class Cls34 extends AppCompatActivity {
    public String url;
    public ProgressBar progressBar;
    public CountDownTimer timer;
    public int seconds;
    public String adType;
    public String adTask;
    public String secondValue;
    public Context context;
    public PrefsStore appSettings;
    public NetworkStatus networkChecker;
    public LoadingDialog messageDialog;
    public AdRequester requestSender;
    public WebView webView;
    public String userId, token, key;
    public int position, matchPosition;
    public boolean timerStarted = false;
    public boolean adsEnabled = true;
    public LinearLayout bottomAdsLayout, fbAdLayout;
    public InterstitialAd fullAd;
    public Handler handler;
    public InstallReceiver installReceiver;
    public int progressCount = 0;
    public boolean timerPaused = false;
    public int installCount = 0, viewCount = 1;
    public DeviceInfo deviceInfo;
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;
    public String signKey;

    // Facebook Native ad components
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_web_view);

        context = Cls34.this;

        // Initialize utility components
        appSettings = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        messageDialog = new LoadingDialog(context);
        requestSender = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        // Initialize UI components
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);

        // Retrieve intent extras
        if (bundle != null) {
            if (appSettings.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                secondValue = bundle.getString("second");
            }
            url = bundle.getString("urll");
            position = bundle.getInt("pos");
        }

        // Setup WebView
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Prepare authentication keys
        userId = appSettings.getUserId();
        token = appSettings.getUserName();
        key = appSettings.getCount();
        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");

        int step1 = AdUtils.basePosition(appSettings);
        int step2 = AdUtils.offsetPosition(appSettings, step1);
        int step3 = AdUtils.adjustPosition(appSettings, step2);
        matchPosition = AdUtils.finalPosition(appSettings, step3);

        if (appSettings.isLogin() && position == matchPosition) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCount);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCount);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    seconds = Integer.parseInt(secondValue);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkChecker.isNetworkAvailable()) {
            if (appSettings.isLogin()) {
                if (!adType.equalsIgnoreCase("Banner")) {
                    if (adType.equalsIgnoreCase("Full")) {
                        if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {
                            fullAd = new InterstitialAd(Cls34.this, appSettings.getFbInterCode());
                            fullAd.setAdListener(new InterstitialClickListenerC(Cls34.this));
                            loadInterstitial();
                        }
                    } else if (adType.equalsIgnoreCase("native")) {
                        fbAdLayout.setVisibility(View.VISIBLE);
                        if (!appSettings.getFbNativeCode().equalsIgnoreCase("")) {
                            nativeAd = new NativeAd(Cls34.this, appSettings.getFbNativeCode());
                            nativeAd.setAdListener(new NativeInterstitialClickListener(Cls34.this));
                            nativeAd.loadAd();
                        }
                    }
                } else if (networkChecker.isNetworkAvailable() && !appSettings.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView banner = new AdView(Cls34.this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(banner);
                    banner.loadAd();
                    banner.setAdListener(new AdListenerTwo(Cls34.this));
                }
            } else if (!appSettings.getFbBannerCode().equalsIgnoreCase("")) {
                AdView banner = new AdView(Cls34.this, appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsLayout.addView(banner);
                banner.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (appSettings.isLogin() && position == matchPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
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
        if (timerPaused) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;

        if (appSettings.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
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
        finish();
        return true;
    }

    // Show the loaded interstitial after a short delay
    public void showInterstitial() {
        if (!isFinishing()) {
            if (fullAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.dialog.dismiss();
                        fullAd.show();
                    }
                }, 500L);
            }
        }
    }

    // Load a new interstitial ad
    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable()) {
            if (!appSettings.getFbInterCode().equalsIgnoreCase("")) {
                if (!fullAd.isAdLoaded()) {
                    fullAd.loadAd();
                }
            }
        }
    }

    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls34.this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);

        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls34.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Look up the native ad views.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Create a list of clickable views
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the views for interaction.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // Register receiver to listen for app installation
    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InterstitialInstallHandler(Cls34.this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addDataScheme("package");

            registerReceiver(installReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Start countdown timer for view tracking
    public final void startCountdown() {
        int interval = 1000;
        timer = new CountDownTimer(seconds * 1000, interval) {
            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        messageDialog.show2();
                        reportTask("", 0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Cls34.this.getApplicationContext(),
                                "network is not available",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                progressCount++;
                AdUtils.updateProgress(seconds, 1000, interval, progressCount * 100, progressBar);
            }

        }.start();
    }

    // Report the task result to the server
    public void reportTask(final String detail, final double value) {
        String hash = appSettings.md5(signKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", key, "WCZ", hash), "yyyy-MM-dd HH:mm:ss"));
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
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", detail, ""), value, params, "Yx2mHPjL");
        }

        requestSender.sendRequest("today", params, deviceInfo.getDeviceId(context), appSettings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (result != null) {
                        messageDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject json = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(json.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    appSettings.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast("" + json.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast("" + json.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + json.getString("clas_msg"));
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
