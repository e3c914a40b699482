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

import app.ads.AdActionListener;
import app.ads.InterstitialAdActionRelayD;
import app.ads.NativeErrorAdListener;
import app.ads.NativeInstallHandler;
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

public class Cls6 extends AppCompatActivity
{
    public String adTask, token, sessionKey, userId, url, adType, signKey, adSecond;
    public PrefsStore settings;
    public ProgressBar progressBar;
    public InstallReceiver installReceiver;
    public NetworkStatus connectivity;
    public Context context;
    public LinearLayout bottomAdsLayout, fbLayout;
    public WebView webView;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public AdRequester apiClient;
    public Handler handler;
    public DeviceInfo deviceInfo;
    public boolean counting = false, firstRun = true;

    public int position, waitSeconds, tickCount = 0, targetPosition;

    public CountDownTimer countDownTimer;
    public LoadingDialog progressDialog;
    public boolean cancelOnResume = false;
    public int installCount = 0, taskCount = 1;
    public boolean receiverReleased = false, handlerReleased = false;

    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Inflate the native ad layout into its container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Look up the views that show the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Fill in the texts; the call-to-action button is hidden when the helper reports false.
        List<View> clickable = AdUtils.bindCallToAction(nativeAdCallToAction,
                !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE,
                nativeAd, sponsoredLabel, nativeAdTitle);
        clickable.add(nativeAdCallToAction);

        // Register the clickable views with the SDK.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (settings.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (counting) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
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
                    if (handler != null) {
                        if (!handlerReleased) {
                            handlerReleased = true;
                            handler=null;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        settings = new PrefsStore(context);
        connectivity = new NetworkStatus(context);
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
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                adSecond = bundle.getString("second");
            }
            url = bundle.getString("urll");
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
        sessionKey = settings.getUserName();
        token = settings.getCount();


        // Key that is hashed for every submitted record.
        signKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionKey, "y1oI");


        int myInt = AdUtils.basePosition(settings);
        int myInt1 = AdUtils.offsetPosition(settings, myInt);
        int myInt2 = AdUtils.adjustPosition(settings, myInt1);
        targetPosition = AdUtils.finalPosition(settings, myInt2);

        if (settings.isLogin() && position == targetPosition) {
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
                HomePage.viewTaskFailed = false;
                if (!counting) {
                    counting = true;
                    waitSeconds = Integer.parseInt(adSecond);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }


        if (connectivity.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (connectivity.isNetworkAvailable() && !settings.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        // Add the ad view to your activity layout
                        bottomAdsLayout.addView(adView);
                        // Request an ad
                        adView.loadAd();
                        adView.setAdListener(new AdActionListener(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdActionRelayD(this));
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbLayout.setVisibility(View.VISIBLE);
                    if (!settings.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());
                        nativeAd.setAdListener(new NativeErrorAdListener(this));
                        // Request an ad
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!settings.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    bottomAdsLayout.addView(adView);
                    // Request an ad
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (settings.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (counting) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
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
                    if (handler != null) {
                        if (!handlerReleased) {
                            handlerReleased = true;
                            handler=null;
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
    public void onResume() {
        super.onResume();
        if (cancelOnResume) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    public void showInterstitial() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(progressDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    public void loadInterstitial() {
        if (connectivity.isNetworkAvailable() && !settings.getFbInterCode().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                // load the interstitial ad with your placement id
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new NativeInstallHandler(this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void startCountdown() {
        countDownTimer = new CountDownTimer(waitSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                AdUtils.updateProgress(waitSeconds, 1000, 1000, tickCount * 100, progressBar);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (connectivity.isNetworkAvailable()) {
                        progressDialog.show2();
                        submitRecord("", 0.0);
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
        }.start();
    }

    public void submitRecord(final String install, final double earn) {
        final String key = settings.md5(signKey);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("MVqmRNZ", userId);
        fields.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(fields, "rfLKI", token, "WCZ", key), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fields, "9DCxAgvX", "0", ""), taskCount, fields, "pgAGk0");
            fields.put("b1gxa", "");
            fields.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fields, "9DCxAgvX", "2", ""), taskCount, fields, "pgAGk0");
            fields.put("b1gxa", "");
            fields.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fields, "9DCxAgvX", "1", ""), installCount, fields, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(fields, "b1gxa", install, ""), earn, fields, "Yx2mHPjL");
        }
        apiClient.sendRequest("today", fields, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String r) {
                try {
                    if (r != null) {
                        progressDialog.dialog.dismiss();
                        if (r.equalsIgnoreCase(""))
                            return;

                        JSONObject jsonObject = new JSONObject(r);

                        if (adTask.equalsIgnoreCase("click")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                progressDialog.showToast(jsonObject.getString("clas_d_msg"));
                            } else {
                                progressDialog.showToast(jsonObject.getString("clas_msg"));
                            }
                        }
                        if (adTask.equalsIgnoreCase("view")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                settings.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                            } else {
                                HomePage.viewTaskFailed = true;
                                progressDialog.showToast(jsonObject.getString("clas_msg"));
                            }
                        }
                        if (adTask.equalsIgnoreCase("install")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                progressDialog.showToast(jsonObject.getString("clas_d_msg"));
                            } else {
                                progressDialog.showToast(jsonObject.getString("clas_msg"));
                            }
                        }
                    } else {
                        progressDialog.dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
