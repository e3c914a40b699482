/*
 * Shows a bundled HTML page in a WebView and, for logged-in users, attaches banner, interstitial
 * or native ads chosen by the ad_type extra. When the page position passed in the intent equals a
 * target position computed from stored settings, it runs the ad_task from the intent. A "view"
 * task runs a countdown that fills a progress bar and then calls submitTask. submitTask posts the
 * user id, a hashed token and task-specific fields, then turns the JSON reply into toasts, a
 * stored count or a failure flag on HomePage. onBackPressed and onDestroy both cancel the timer
 * and drop the install receiver and handler, using flags so each is torn down only once.
 */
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

import app.ads.AdPopupClickListener;
import app.ads.AdPopupListener;
import app.ads.NativeAdClickListenerCls40;
import app.ads.InstallSizeHandler3;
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

public class Cls40 extends AppCompatActivity {
    /**
     * Countdown length as text, taken from the "second" extra and parsed in onCreate only for the
     * view task.
     */
    public String secondsText;
    public String adType;
    public LoadingDialog loadingDialog;
    public InstallReceiver installReceiver;
    public Handler installHandler;

    public String pageUrl;
    public AdRequester adRequester;
    public DeviceInfo deviceInfo;
    /**
     * Page position from the "pos" extra; task handling and onDestroy cleanup run only when it
     * equals targetPosition.
     */
    public int position;
    public int targetPosition;
    /**
     * When true, onResume cancels and clears any running countdown.
     */
    public boolean cancelOnResume = false;
    public boolean isActive = true;
    /**
     * Incremented on every countdown tick and passed to the progress update as tickCount * 100.
     */
    public int tickCount = 0;
    /**
     * The install count goes into submitTask's install request, and viewCount goes into view and
     * click requests; viewCount starts at 1.
     */
    public int installCount = 0;
    public int viewCount = 1;

    public CountDownTimer countDownTimer;
    public NetworkStatus networkStatus;
    public int seconds;
    public String adTask;
    public LinearLayout bottomAdsLayout;
    public LinearLayout fbLayout;
    public RelativeLayout nativeAdView;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public PrefsStore appSettings;
    public Context context;
    /**
     * These three guards keep the timer from being started twice and the receiver and handler from
     * being released twice across onBackPressed and onDestroy.
     */
    public boolean countdownStarted = false;
    public boolean receiverUnregistered = false;
    public boolean handlerCleared = false;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.appSettings = new PrefsStore(this.context);
        this.networkStatus = new NetworkStatus(this.context);
        this.loadingDialog = new LoadingDialog(this.context);
        this.adRequester = new AdRequester(this.context);
        this.deviceInfo = new DeviceInfo();
        // The webView and progressBar fields are declared further down, beside the user fields.
        this.webView = findViewById(R.id.webview3);
        this.progressBar = findViewById(R.id.progressBar1);
        Bundle extras = getIntent().getExtras();
        this.bottomAdsLayout = findViewById(R.id.bottom_ads);
        this.fbLayout = findViewById(R.id.fb_layout);

        if (extras != null) {
            // The task extras are read only for logged-in users, so adType, adTask and secondsText
            // stay null when logged out; later uses are all behind isLogin checks.
            if (this.appSettings.isLogin()) {
                extras.getString("ad_id");
                extras.getString("ad_from");
                this.adType = extras.getString("ad_type");
                this.adTask = extras.getString("ad_task");
                this.secondsText = extras.getString("second");
            }
            this.pageUrl = extras.getString("urll");
            this.position = extras.getInt("pos");
        }

        // pageUrl is resolved against the app's assets folder, so "urll" must name an asset path.
        this.webView.loadUrl("file:///android_asset/" + this.pageUrl);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the app's debuggable flag, so it is on only in
            // debuggable builds; the SDK check is there because the static call exists from KitKat
            // on.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        this.userId = this.appSettings.getUserId();
        this.userKey = this.appSettings.getUserName();
        this.userToken = this.appSettings.getCount();
        // The seed joins a prefix from InstallReceiver, the user id and the user name with fixed
        // separators; submitTask hashes it with md5 for every request.
        this.tokenSeed = InstallReceiver.hashPrefix + this.userId + "2fp" + this.userKey + "y1oI";
        // Position at which the ad task applies
        int index = AdUtils.basePosition(this.appSettings);
        // Each AdUtils step takes the previous step's result, so the order of these calls
        // determines targetPosition.
        int offset = AdUtils.offsetPosition(this.appSettings, index);
        int adjusted = AdUtils.adjustPosition(this.appSettings, offset);
        this.targetPosition = AdUtils.finalPosition(this.appSettings, adjusted);
        // The progress bar is hidden unless the user is logged in and this page is the target
        // position.
        if (!this.appSettings.isLogin() || this.position != this.targetPosition) {
            this.progressBar.setVisibility(View.GONE);
        } else {
            // adTask is only set when extras were present and task mode was on, and it is used
            // here without a null check, so the launching intent must supply ad_task whenever this
            // page is the target position.
            if (this.adTask.equalsIgnoreCase("install")) {
                // The install task starts no countdown here; its result comes through submitTask's
                // install branch.
                this.progressBar.setVisibility(View.GONE);

            }
            if (this.adTask.equalsIgnoreCase("click")) {
                // Click shows the bar at the current tickCount but starts no timer in onCreate.
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);

            }
            if (this.adTask.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);
                // This clears the failure flag before a new attempt; a failed server reply to the
                // view request sets it true again.
                HomePage.viewTaskFailed = false;
                if (!this.countdownStarted) {
                    this.countdownStarted = true;
                    // parseInt throws NumberFormatException if "second" is missing or not numeric,
                    // so the intent must carry a numeric value for view tasks.
                    this.seconds = Integer.parseInt(this.secondsText);

                    startCountdown();
                }

            }

        }
        // Ads are requested only with a network connection. Logged-in users get the type named by
        // adType, and logged-out users get just a banner.
        if (this.networkStatus.isNetworkAvailable()) {
            if (this.appSettings.isLogin()) {
                if (this.adType.equalsIgnoreCase("Banner")) {
                    // A banner is built only when a banner code is stored. The click listener is
                    // attached after loadAd.
                    if (this.networkStatus.isNetworkAvailable() && !this.appSettings.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, this.appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        this.bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdPopupClickListener(this));
                    }
                } else if (this.adType.equalsIgnoreCase("Full")) {

                    if (!this.appSettings.getFbInterCode().equalsIgnoreCase("")) {
                        // The interstitial is only requested here; showInterstitialAd displays it
                        // once isAdLoaded reports true.
                        this.interstitialAd = new InterstitialAd(this, this.appSettings.getFbInterCode());
                        this.interstitialAd.setAdListener(new AdPopupListener(this));
                        loadInterstitialAd();
                    }

                } else if (this.adType.equalsIgnoreCase("native")) {

                    // The native container becomes visible even when no native code is stored.
                    this.fbLayout.setVisibility(View.VISIBLE);

                    if (!this.appSettings.getFbNativeCode().equalsIgnoreCase("")) {
                        this.nativeAd = new NativeAd(this, this.appSettings.getFbNativeCode());
                        // The listener receives this activity; inflateNativeAd is the method that
                        // binds a loaded NativeAd into the layout.
                        this.nativeAd.setAdListener(new NativeAdClickListenerCls40(this));
                        this.nativeAd.loadAd();
                    }

                }
            } else if (!this.appSettings.getFbBannerCode().equalsIgnoreCase("")) {
                // This logged-out banner gets no listener, unlike the logged-in one.
                AdView adView2 = new AdView(this, this.appSettings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                this.bottomAdsLayout.addView(adView2);
                adView2.loadAd();
            }
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only finishes; the timer and receiver teardown then depends on onDestroy's
        // own checks.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the home page's open-screen flag whenever back is pressed, logged in or not.
        HomePage.taskScreenOpen = false;
        if (this.appSettings.isLogin()) {
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
                try {
                    // The timer is nulled after cancel so onDestroy's identical check skips it.
                    if (this.countdownStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    // The flag is set before unregistering so onDestroy does not unregister again;
                    // unregistering a receiver that is not registered throws
                    // IllegalArgumentException.
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {
                    if (this.installHandler != null && !this.handlerCleared) {
                        this.handlerCleared = true;
                        this.installHandler = null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void inflateNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any earlier views before it is registered against the newly
        // inflated layout.
        nativeAd.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        // The layout is inflated without attaching and then added explicitly, so each call adds
        // one more ad view to the container.
        this.nativeAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        // The choices container is emptied first so repeated calls do not stack AdOptionsView
        // instances.
        linearLayout.removeAllViews();
        linearLayout.addView(new AdOptionsView(this, nativeAd, this.nativeAdLayout), 0);
        AdIconView adIconView = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView textView = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView textView2 = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView textView3 = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView textView4 = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button button = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // When bindNativeAdText returns false, 4 (View.INVISIBLE) is passed; otherwise 0
        // (View.VISIBLE) is passed. The returned list holds the views that should react to clicks.
        List<View> collectClickViews = AdUtils.bindCallToAction(button, !AdUtils.bindNativeAdText(nativeAd, textView, textView3, textView2) ? 4 : 0, nativeAd, textView4, textView);
        // The call-to-action button is always added to the clickable views before registration.
        collectClickViews.add(button);
        nativeAd.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, collectClickViews);
    }

    public void showInterstitialAd() {
        // Skips showing while the activity is finishing. interstitialAd must already exist, which
        // onCreate only ensures for the "Full" type with a stored code.
        if (!isFinishing() && this.interstitialAd.isAdLoaded()) {
            // After 500 ms the loading dialog is dismissed first and then the interstitial is
            // shown over the page.
            AdUtils.newLoaderHandler(this.loadingDialog).postDelayed(new Runnable() {
                public void run() {
                    Cls40.this.loadingDialog.dialog.dismiss();
                    Cls40.this.interstitialAd.show();
                }
            }, 500);
        }
    }

    public void loadInterstitialAd() {
        // A new load is requested only when online, an interstitial code is stored and no ad is
        // already loaded.
        if (this.networkStatus.isNetworkAvailable() && !this.appSettings.getFbInterCode().equalsIgnoreCase("") && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }
    public ProgressBar progressBar;
    public WebView webView;
    public String userId;
    public String userKey;
    public String userToken;
    public String tokenSeed;


    @Override
    public void onResume() {
        super.onResume();
        // Only the countdown is affected here; the receiver and handler are left as they are.
        if (this.cancelOnResume) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onBackPressed, cleanup here also needs this page to be the target position, so
        // the timer and receiver are released only on the task page.
        if (this.appSettings.isLogin() && this.position == this.targetPosition) {
            if (this.adTask.equalsIgnoreCase("view") || this.adTask.equalsIgnoreCase("click")) {
                try {
                    if (this.countdownStarted && this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                        this.countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (this.installReceiver != null && !this.receiverUnregistered) {
                    this.receiverUnregistered = true;
                    unregisterReceiver(this.installReceiver);
                    this.installReceiver = null;
                }
                try {
                    if (this.installHandler != null && !this.handlerCleared) {
                        this.handlerCleared = true;
                        this.installHandler = null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The handler hands messages to InstallSizeHandler3, and the receiver is given that
            // handler to post to.
            this.installHandler = new Handler(new InstallSizeHandler3(this));
            this.installReceiver = new InstallReceiver(this.installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package-added broadcasts carry a package: data URI, so without this scheme the
            // filter would match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(this.installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void startCountdown() {
        // The total length is seconds * 1000 ms with one tick per second, e.g. 30 seconds gives a
        // 30000 ms timer.
        this.countDownTimer = new CountDownTimer(this.seconds * 1000, 1000) {
            @Override
            public void onTick(long j) {
                Cls40.this.tickCount++;
                // After three ticks, for example, 300 is passed as the progress value along with
                // the seconds and the 1000 ms interval.
                AdUtils.updateProgress(Cls40.this.seconds, 1000, 1000, Cls40.this.tickCount * 100, Cls40.this.progressBar);
            }

            @Override
            public void onFinish() {
                // Progress is forced to 100 at the end whatever the tick count reached, and then
                // the bar is hidden.
                Cls40.this.progressBar.setProgress(100);
                Cls40.this.progressBar.setVisibility(View.GONE);
                try {
                    if (Cls40.this.networkStatus.isNetworkAvailable()) {
                        Cls40.this.loadingDialog.show2();
                        // The empty string and 0.00 are read only by the install branch of
                        // submitTask, so view and click tasks send fixed values instead.
                        Cls40.this.submitTask("", 0.00);
                        if (Cls40.this.adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls40.this.context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Cls40.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void submitTask(String str, double d) {
        // The md5 of tokenSeed is sent with the user token, under the second key pair.
        String encodedToken = this.appSettings.md5(this.tokenSeed);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MVqmRNZ", this.userId);
        // The value returned by putPairsAndTime is formatted as yyyy-MM-dd HH:mm:ss and stored
        // under its own key.
        hashMap.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(hashMap, "rfLKI", this.userToken, "WCZ", encodedToken), "yyyy-MM-dd HH:mm:ss"));
        if (this.adTask.equalsIgnoreCase("view")) {
            // The view, install and click branches write the same keys with codes "0", "1" and
            // "2". View and click send viewCount with empty values, while install sends
            // installCount, str and d.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "0", ""), this.viewCount, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "2", ""), this.viewCount, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");
        }
        if (this.adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "1", ""), this.installCount, hashMap, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(hashMap, "b1gxa", str, ""), d, hashMap, "Yx2mHPjL");
        }
        // The request goes to the "today" endpoint with the device id and the stored extra
        // settings; the callback runs the reply handling below.
        this.adRequester.sendRequest("today", hashMap, this.deviceInfo.getDeviceId(this.context), this.appSettings.getOthers(), new ResultCallback() {
            public void onResult(String str) {
                try {
                    // A null reply only dismisses the dialog. An empty reply also dismisses it and
                    // shows nothing. A parse error or missing key is caught and ignored, which
                    // leaves the toast unshown.
                    if (str != null) {
                        Cls40.this.loadingDialog.dialog.dismiss();
                        if (!str.equalsIgnoreCase("")) {
                            JSONObject jSONObject = new JSONObject(str);
                            // For click tasks, success shows the "clas_d_msg" text and failure
                            // shows "clas_msg".
                            if (Cls40.this.adTask.equalsIgnoreCase("click")) {
                                if (jSONObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls40.this.loadingDialog.showToast(jSONObject.getString("clas_d_msg"));
                                } else {
                                    Cls40.this.loadingDialog.showToast("" + jSONObject.getString("clas_msg"));
                                }
                            }
                            if (Cls40.this.adTask.equalsIgnoreCase("view")) {
                                if (jSONObject.getString("Success").equalsIgnoreCase("true")) {
                                   // Only a successful view stores the returned total count. A
                                   // failed view sets viewTaskFailed for the home page to read.
                                   Cls40.this.appSettings.setSuccVideo(jSONObject.getString("clas_t_cnt"));
                                } else {

                                    HomePage.viewTaskFailed = true;

                                    Cls40.this.loadingDialog.showToast("" + jSONObject.getString("clas_msg"));
                                }
                            }
                            // Install replies use the same two message keys as click replies.
                            if (Cls40.this.adTask.equalsIgnoreCase("install")) {
                                if (jSONObject.getString("Success").equalsIgnoreCase("true")) {
                                    Cls40.this.loadingDialog.showToast("" + jSONObject.getString("clas_d_msg"));
                                } else {
                                    Cls40.this.loadingDialog.showToast("" + jSONObject.getString("clas_msg"));
                                }

                            }

                        }
                    } else {
                        Cls40.this.loadingDialog.dialog.dismiss();
                    }

                } catch (Exception e) {

                }

            }
        });
    }
}
