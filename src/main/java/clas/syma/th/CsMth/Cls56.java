/*
 * Shows a local asset page in a WebView. It loads a Facebook Audience Network banner, interstitial
 * or native ad chosen by the launching intent. For a logged-in user whose position matches the
 * computed target, it runs a view, click or install task. For a view task, onCreate starts a
 * countdown whose finish calls reportEvent, which posts a signed map to the "today" endpoint
 * through AdRequester and shows the server's message. Back navigation and destruction cancel the
 * timer and unregister the install receiver, sharing flags so neither step runs twice.
 */
package clas.syma.th.CsMth;

import android.annotation.SuppressLint;
import android.content.Context;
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

import app.ads.InstallClickAdListenerB;
import app.ads.InstallMessageHandlerFour;
import app.ads.InterstitialAdHandlerD;
import app.ads.NativeAdClickListenerThree;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Every task branch depends on onCreate having filled adTask, secondValue and the helper objects;
 * loadInterstitial, showInterstitialDelayed and reportEvent assume that setup has already run.
 */
public class Cls56 extends AppCompatActivity {
    /**
     * Counts countdown ticks; onTick turns it into a percentage of durationSeconds.
     */
    public int progressCounter = 0;
    /**
     * Countdown length in seconds, parsed from the "second" extra, and also the divisor for the
     * progress percentage.
     */
    public int durationSeconds;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Index from the "pos" extra; task handling runs only when it equals targetPosition.
     */
    public int position;
    /**
     * Computed in onCreate from sessionPrefs through the AdUtils chain, before the comparisons
     * there and in onDestroy.
     */
    public int targetPosition;
    public String adType;
    public String adTask;
    public String deviceId;
    public String userId;
    public Context context;
    public String url;

    public InterstitialAd interstitialAd;

    public String sessionToken;
    /**
     * Built once in onCreate and passed through sessionPrefs.md5 each time reportEvent sends.
     */
    public String signature;
    public PrefsStore sessionPrefs;
    public NetworkStatus networkChecker;
    public DeviceInfo deviceInfo;
    public AdRequester apiClient;
    public LoadingDialog dialogHelper;

    public CountDownTimer countDownTimer;
    /**
     * Raw "second" extra; read only for a logged-in user, so it stays null otherwise.
     */
    public String secondValue;

    public LinearLayout bannerContainer;
    public InstallReceiver installReceiver;

    /**
     * Stops a second countdown from starting and tells the cleanup paths that a timer may exist.
     */
    public boolean timerStarted = false;
    public boolean active = true;
    /**
     * When other code sets this, the next onResume cancels the countdown, so onFinish and its
     * report never run.
     */
    public boolean pauseTimerOnResume = false;
    public Handler handler;

    public  NativeAdLayout nativeAdLayout;
    public LinearLayout fbContainer;
    public RelativeLayout nativeAdView;
    public NativeAd nativeAd;

    /**
     * Sent as the type field for view and click reports; installType fills that field for install
     * reports.
     */
    public int viewType = 1;
    public int installType = 0;
    /**
     * These two flags let onBackPressed and onDestroy both run cleanup without unregistering the
     * receiver or clearing the handler twice.
     */
    public boolean installReceiverStopped = false;
    public boolean handlerReleased = false;

    /**
     * unregisterView first detaches the ad from any views it was bound to. A fresh
     * fb_native_layout is then inflated with attachToRoot false and added by hand, so the returned
     * view is the RelativeLayout itself rather than the container.
     */
    public final void showNativeAd(NativeAd nativeAdh) {
        nativeAdh.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout =  findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls56.this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls56.this, nativeAdh, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // Clearing first keeps a single AdOptionsView at index 0 across repeated calls.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAdh.getAdvertiserName());
        nativeAdBody.setText(nativeAdh.getAdBodyText());
        nativeAdSocialContext.setText(nativeAdh.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAdh.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAdh.getAdCallToAction());
        sponsoredLabel.setText(nativeAdh.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the ad views for interaction
        nativeAdh.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (sessionPrefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                if (timerStarted && countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            try {
                // Release installReceiver safely - prevent double unregister
                if (installReceiver != null && !installReceiverStopped) {
                    installReceiverStopped = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    // Only the reference is cleared; the handler object itself is left as it is.
                    if (handler != null && !handlerReleased) {
                        handlerReleased = true;
                        handler = null;
                    }
                } catch (Exception e) { e.printStackTrace(); }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionPrefs.isLogin()) {
            if (position == targetPosition) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    if (timerStarted && countDownTimer != null) {
                        try {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                try {
                    // Release installReceiver safely - prevent double unregister
                    if (installReceiver != null && !installReceiverStopped) {
                        installReceiverStopped = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }

                    try {
                        if (handler != null && !handlerReleased) {
                            handlerReleased = true;
                            handler = null;
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (pauseTimerOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_result_web_view);
        context = this;

        sessionPrefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);


        Bundle extras = getIntent().getExtras();
        bannerContainer = findViewById(R.id.bottom_ads);
        fbContainer = findViewById(R.id.fb_layout);


        // Ad fields and the timer length are read only for a logged-in user, while url and pos are
        // always read. Without extras, url stays null and position stays 0.
        if (extras != null) {
            if (sessionPrefs.isLogin()) {
                adType = extras.getString("ad_type");
                adTask = extras.getString("ad_task");
                secondValue = extras.getString("second");
            }
            url = extras.getString("urll");
            position = extras.getInt("pos");
        }


        // Only paths that resolve inside the asset folder are loaded; anything else leaves the
        // WebView empty.
        if (isAssetPath(url)) {
            webView.loadUrl("file:///android_asset/" + url);
        }

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debuggable flag, so it stays off unless the build
            // is debuggable; the KITKAT check matches the API level that added this static method.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        // The session token comes from getUserName and the device id from getCount; both feed
        // reportEvent.
        this.userId = sessionPrefs.getUserId();
        this.sessionToken = sessionPrefs.getUserName();

        this.deviceId = sessionPrefs.getCount();

        // Joins InstallReceiver.hashPrefix, the user id, a fixed text, the session token and
        // another fixed text in that order; changing any part or the order changes what
        // reportEvent sends.
        String strSign = InstallReceiver.hashPrefix + this.userId + "2fp";
        signature = strSign + this.sessionToken + "y1oI";
        targetPosition = AdUtils.finalPosition(sessionPrefs, AdUtils.adjustPosition(sessionPrefs, AdUtils.offsetPosition(sessionPrefs, AdUtils.basePosition(sessionPrefs))));

        // Task UI runs only when both conditions hold; otherwise the bar is hidden. Install hides
        // the bar, click shows it at 0 without a timer, and only view starts counting.
        if (sessionPrefs.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCounter);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressCounter);

                // Reset here so a failure from an earlier view task does not carry over;
                // reportEvent sets it again on a failed response.
                HomePage.viewTaskFailed = false;

                if (!timerStarted) {
                    timerStarted = true;
                    // secondValue must be a decimal integer string; for example "30" gives a
                    // 30-second countdown.
                    durationSeconds =  Integer.parseInt(secondValue);
                    startCountdown();
                }

            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // For a logged-in user, adType picks one format, compared case-insensitively, and an empty
        // placement code skips that format. Logged-out users get only the plain banner, with no
        // listener.
        if (networkChecker.isNetworkAvailable()) {
            if (sessionPrefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bannerContainer.addView(adView);
                            adView.loadAd();

                            InstallClickAdListenerB listener = new InstallClickAdListenerB(Cls56.this);
                            adView.setAdListener(listener);
                        }

                    }
                }

                if (adType.equalsIgnoreCase("Full")) {
                    if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, sessionPrefs.getFbInterCode());
                        InterstitialAdListener iAdListener = new InterstitialAdHandlerD(Cls56.this);
                        interstitialAd.setAdListener(iAdListener);
                        // The listener is attached before loading so load callbacks reach
                        // InterstitialAdHandlerD.
                        loadInterstitial();

                    }
                }

                if (adType.equalsIgnoreCase("native")) {
                    // The native container becomes visible even when no native code is set, so it
                    // can stay empty.
                    fbContainer.setVisibility(View.VISIBLE);
                    if (!sessionPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, sessionPrefs.getFbNativeCode());
                        NativeAdListener iAdListener = new NativeAdClickListenerThree(this);
                        nativeAd.setAdListener(iAdListener);
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bannerContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    /**
     * Prefixes the path with the asset URL and turns backslashes into slashes. It accepts the path
     * only if the first parsed segment is android_asset and no segment is "." or "..".
     * "html/a.htm" passes, while "../data" and "html\..\x" fail. String.valueOf turns a null path
     * into the text null, which is accepted as an asset name.
     */
    private static boolean isAssetPath(String path) {
        String full = "file:///android_asset/" + String.valueOf(path).replace('\\', '/');
        List<String> segments = Uri.parse(full).getPathSegments();
        if (segments.isEmpty() || !"android_asset".equals(segments.get(0))) {
            return false;
        }
        for (String segment : segments) {
            if (segment.equals("..") || segment.equals(".")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs the interstitialAd created in onCreate. It does nothing if the activity is finishing
     * or the ad has not loaded; otherwise it shows the loading dialog for 500 ms, then shows the
     * ad.
     */
    public void showInterstitialDelayed() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            dialogHelper.show2();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);

        }
    }


    /**
     * Skips loading when offline, when no interstitial code is set, or when an ad is already
     * loaded, so repeated calls do not start a second load of a ready ad.
     */
    public void loadInterstitial() {
        if (networkChecker.isNetworkAvailable()) {
            if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    /**
     * InstallReceiver is given a handler whose callback is an InstallMessageHandlerFour built with
     * this activity. Any failure is only printed, which can leave handler or installReceiver set
     * without a registration.
     */
    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InstallMessageHandlerFour(Cls56.this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // The package scheme is needed because these broadcasts carry package: data URIs; a
            // filter without a scheme would not match them.
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the progress countdown
    public final void startCountdown() {
        // Ticks once a second for durationSeconds seconds. With 30 seconds, the 15th tick sets
        // 15*100/30 = 50; onFinish then forces 100, whatever the last tick reached.
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkChecker.isNetworkAvailable()) {
                        dialogHelper.show2();

                        // The empty tag and zero flag matter only to the install branch; the
                        // response callback dismisses the dialog opened just above.
                        reportEvent("", 0);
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
                progressCounter++;
                progressBar.setProgress((progressCounter * 100) / durationSeconds);
            }
        };

        countDownTimer.start();
    }


    /**
     * Builds the request map from the user id, the device id, the signature passed through md5 and
     * the current time as yyyy-MM-dd HH:mm:ss. It adds a task code ("0" view, "2" click, "1"
     * install) and the matching type. Only install sends the tag and flag, so a flag of 0 becomes
     * "0.0".
     */
    public void reportEvent(String tag, double flag) {
        String sig = sessionPrefs.md5(signature);

        HashMap<String, String> map = new HashMap<>();

        map.put("MVqmRNZ", userId);
        map.put("rfLKI", deviceId);
        map.put("WCZ", sig);
        String strFormated = AdRequester.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        map.put("LdJs", strFormated);



        // adTask must be non-null here; a task matching none of the three leaves the four task
        // keys out of the map.
        if (adTask.equalsIgnoreCase("view")) {
            map.put("9DCxAgvX", "0");
            map.put("pgAGk0", "" + viewType);
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            map.put("9DCxAgvX", "2");
            map.put("pgAGk0", "" + viewType);
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            map.put("9DCxAgvX", "1");
            map.put("pgAGk0", "" + installType);
            map.put("b1gxa", tag);
            map.put("Yx2mHPjL", "" + flag);
        }

        String serverApi = "today";
        // The device id passed here comes from DeviceInfo and is separate from the stored deviceId
        // already in the map.
        apiClient.sendRequest(serverApi, map,deviceInfo.getDeviceId(context),sessionPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The dialog is dismissed whether or not a result arrived; a null or empty result
                // does nothing more.
                try {
                    if (result != null) {
                        dialogHelper.dialog.dismiss();
                    } else {
                        dialogHelper.dialog.dismiss();
                    }

                    if (result != null) {
                        if (!result.equalsIgnoreCase("")) {
                            // Success is compared as text, ignoring case. A missing key throws
                            // JSONException, which is caught and ignored below, so a malformed
                            // reply shows no message.
                            JSONObject jsonObject = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast(""+jsonObject.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores clas_t_cnt through setSuccVideo; a
                                    // failure sets HomePage.viewTaskFailed and shows clas_msg.
                                    sessionPrefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast(""+jsonObject.getString("clas_msg"));
                                }
                            }
                            //install
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(""+jsonObject.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast(""+jsonObject.getString("clas_msg"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }


}
