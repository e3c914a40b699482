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

import app.ads.ClickAdListener;
import app.ads.InterstitialClickListenerE;
import app.ads.NativeAdFullClickListener;
import app.ads.InstallSizeHandler2;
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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls58 extends AppCompatActivity {

    public Context context;
    public PrefsStore sessionPrefs;
    public NetworkStatus networkChecker;
    public LoadingDialog progressDialogHelper;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;

    public WebView webView;
    public ProgressBar progressBar;

    public String url;

    public String adType, adTask, adSecond;

    public LinearLayout bottomAdsLayout;
    public LinearLayout fbAdLayout;
    public InterstitialAd interstitialAd;

    public CountDownTimer countDownTimer;
    public boolean timerStarted = false;
    public int durationSeconds;
    public int progress = 0;
    public int installType = 0;
    public int viewType = 1;
    public int pos, expectedPos;

    public String userId, token, sessionKey, encryptedKey;

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;

    public InstallReceiver actionReceiver;
    public Handler handler;
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;

    public boolean timerEnabled = true;
    public boolean cancelOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_web_view);

        context = this;

        sessionPrefs = new PrefsStore(context);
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

            if (sessionPrefs.isLogin()) {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                adSecond = extras.getString("second");
            }

            url = extras.getString("urll");
            pos = extras.getInt("pos");
        }

        // Load the page from the app's assets
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);
        // this will enable the javascript settings, it can also allow xss vulnerabilities
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        userId = sessionPrefs.getUserId();
        token = sessionPrefs.getUserName();
        sessionKey = sessionPrefs.getCount();
        encryptedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");

        // Position that the ad task applies to
        expectedPos = AdUtils.finalPosition(sessionPrefs, AdUtils.adjustPosition(sessionPrefs, AdUtils.offsetPosition(sessionPrefs, AdUtils.basePosition(sessionPrefs))));

        if (sessionPrefs.isLogin() && pos == expectedPos) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(progress);
            }

            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(progress);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {

                    timerStarted = true;
                    durationSeconds = Integer.parseInt(adSecond);
                    startCountdown();
                }
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (networkChecker.isNetworkAvailable()) {

            if (sessionPrefs.isLogin()) {

                if (adType.equalsIgnoreCase("Banner")) {

                    if (networkChecker.isNetworkAvailable()) {

                        if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView;

                            adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                            // Add the ad view to your activity layout
                            bottomAdsLayout.addView(adView);

                            // Request an ad
                            adView.loadAd();
                            adView.setAdListener(new ClickAdListener(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {

                    if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, sessionPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialClickListenerE(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {

                    fbAdLayout.setVisibility(View.VISIBLE);
                    if (!sessionPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, sessionPrefs.getFbNativeCode());

                        nativeAd.setAdListener(new NativeAdFullClickListener(this));

                        // Load the Native Ad.
                        nativeAd.loadAd();
                    }
                }

            } else {

                if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView;

                    adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                    // Add the ad view to your activity layout
                    bottomAdsLayout.addView(adView);

                    // Request an ad
                    adView.loadAd();
                }
            }
        }

    }

    public final void inflateNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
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

        boolean adFlag = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

        // Create a list of clickable views
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !adFlag ? View.INVISIBLE : View.VISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (sessionPrefs.isLogin()) {
            if (pos != expectedPos) {

            } else {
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
                    if (actionReceiver != null && !receiverUnregistered) {
                        receiverUnregistered = true;
                        unregisterReceiver(actionReceiver);
                        actionReceiver = null;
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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        HomePage.taskScreenOpen = false;

        if (sessionPrefs.isLogin()) {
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
                if (actionReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(actionReceiver);
                    actionReceiver = null;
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

        if (cancelOnResume) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showInterstitial() {


        if (isFinishing()) {
            return;
        }
        if (interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(progressDialogHelper).postDelayed(new Runnable() {

                public void run() {
                    progressDialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }

            }, 500);
        }
    }

    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable()) {
            if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerInstallReceiver() {

        try {
            handler = new Handler(new InstallSizeHandler2(this));
            actionReceiver = new InstallReceiver(handler);
            IntentFilter filter_purchase = new IntentFilter();
            filter_purchase.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter_purchase.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter_purchase.addDataScheme("package");
            registerReceiver(actionReceiver, filter_purchase);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startCountdown() {
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                progress++;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, progress * 100, progressBar);
            }

            @Override
            public void onFinish() {

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkChecker.isNetworkAvailable()) {

                        progressDialogHelper.show();

                        reportEvent("", 0);

                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "network is not available",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public void reportEvent(String AppThumbnailUrl, double inr){
        String aid = sessionPrefs.md5(encryptedKey);

        // Request parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", sessionKey, "WCZ", aid), "yyyy-MM-dd HH:mm:ss"));

        if (adTask.equalsIgnoreCase("view")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewType, params, "pgAGk0");

            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewType, params, "pgAGk0");

            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installType, params, "pgAGk0");

            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", AppThumbnailUrl, ""), inr, params, "Yx2mHPjL");

        }

        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), sessionPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject api_response;

                    if (result != null) {
                        progressDialogHelper.dialog.dismiss();

                        if (!result.equalsIgnoreCase("")) {

                            api_response = new JSONObject(result);

                            if (adTask.equalsIgnoreCase("click")) {
                                if (api_response.getString("Success").equalsIgnoreCase("true")) {

                                    progressDialogHelper.showToast(api_response.getString("clas_d_msg"));
                                } else {
                                    progressDialogHelper.showToast("" + api_response.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (api_response.getString("Success").equalsIgnoreCase("true")) {

                                    sessionPrefs.setSuccVideo(api_response.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    progressDialogHelper.showToast("" + api_response.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                if (api_response.getString("Success").equalsIgnoreCase("true")) {

                                    progressDialogHelper.showToast("" + api_response.getString("clas_d_msg"));
                                } else {
                                    progressDialogHelper.showToast("" + api_response.getString("clas_msg"));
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
