/*
 * An activity that opens a bundled asset page in a WebView, shows one Facebook ad chosen by the
 * launching intent, and for a logged-in user tracks a "view", "click" or "install" task. The task
 * is tracked only when the intent's pos equals targetPos, a value derived from prefs in onCreate.
 * For view tasks, startCountdown fills the progress bar and then calls reportAction, which posts
 * an md5-signed parameter map to the "today" request and shows the server's reply.
 * registerInstallReceiver wires package-install broadcasts to a Handler. onBackPressed and
 * onDestroy both tear down the timer, receiver and handler, with flags so each release happens
 * once.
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

import app.ads.AdClickListener5;
import app.ads.InstallMessageHandler2;
import app.ads.InterstitialAdHandlerTwo2;
import app.ads.NativeAdLoadListener;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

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

public class Cls27 extends AppCompatActivity {

    /**
     * Asset-relative page path from the "urll" extra; null when the intent has no extras.
     */
    public String url;
    /**
     * One of "view", "click" or "install", always compared case-insensitively; it is only assigned
     * when the user is logged in, and every logged-in path reads it.
     */
    public String task;
    public String adType;
    public Context context;
    public WebView webView;
    /**
     * second holds the countdown length as text and is parsed into seconds; sessionKey is the
     * per-user string that reportAction hashes into the request signature.
     */
    public String second,sessionKey;
    public String token;
    public String userId,appKey;
    public NativeAd nativeAd;
    /**
     * Counts completed timer ticks; each tick passes tickCount*100 to the progress update, so ten
     * ticks pass 1000.
     */
    public int tickCount = 0;
    public ProgressBar progressBar;
    /**
     * pos comes from the intent and targetPos from prefs; task tracking, the timer and onDestroy
     * cleanup all require them to be equal.
     */
    public int seconds,pos,targetPos;
    public CountDownTimer countDownTimer;
    /**
     * timerStarted is set before startCountdown, so onCreate starts at most one timer, and the
     * cleanup code only cancels a timer once it has started.
     */
    public boolean timerStarted = false, awaitingInstall = true;
    public PrefsStore prefs;
    public DeviceInfo deviceInfo;
    public NetworkStatus networkHelper;
    public AdRequester apiClient;
    public LoadingDialog dialogHelper;
    public InterstitialAd interstitialAd;
    public LinearLayout fbAdLayout, bottomAdsLayout;
    public RelativeLayout nativeAdView;
    public NativeAdLayout nativeAdLayout;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    /**
     * When true, onResume cancels any running countdown so the view task cannot finish from it.
     */
    public boolean rewardPending = false;
    /**
     * installType is sent as the type for install reports and viewType for view and click reports,
     * both under the same request key.
     */
    public int installType = 0,viewType=1;
    /**
     * Set once the receiver or handler has been released, so that the back-press cleanup and the
     * destroy cleanup never release the same object twice.
     */
    public boolean receiverUnregistered = false, handlerReleased = false;

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing leads to onDestroy, which does the teardown; unlike onBackPressed, this path
        // leaves HomePage.taskScreenOpen unchanged.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only under the same login and position match that onCreate used to start
        // tracking.
        if (prefs.isLogin()){
            if (pos == targetPos){
                if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")) {
                    try {
                        // countDownTimer is nulled after cancel so that a later onResume or
                        // onBackPressed skips it.
                        if (timerStarted && countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // The flag is set before unregisterReceiver, which throws if the receiver is
                    // already unregistered, so the second of onBackPressed and onDestroy does
                    // nothing here.
                    if (installReceiver != null && !receiverUnregistered) {
                        receiverUnregistered = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        // Releasing only drops the reference and marks it done; the receiver that
                        // posted to it is already unregistered above.
                        if (installHandler != null && !handlerReleased) {
                            handlerReleased = true;
                            installHandler = null;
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
        // Clears the shared HomePage flag before cleanup, so it is reset even if the user is
        // logged out.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()){
            // Unlike onDestroy, this cleanup does not require pos to match targetPos.
            if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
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
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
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
        setContentView(clas.syma.th.R.layout.activity_result_web_view);

        context = (Context) this;
        prefs = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(clas.syma.th.R.id.progressBar1);
        webView = findViewById(clas.syma.th.R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout = findViewById(R.id.fb_layout);
        // Without extras, url stays null and pos stays 0, and task, adType and second are left
        // unset.
        if (bundle != null) {
            if (prefs.isLogin()) {
                // The ad format ("Banner", "Full" or "native") comes from three extras read
                // through AdUtils.
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                task = bundle.getString("ad_task");
                second = bundle.getString("second");
            }
            url = bundle.getString("urll");
            pos = bundle.getInt("pos");
        }

        // Passes the asset base and url to AdUtils together with the WebView to load.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is switched on for debuggable builds and off otherwise; the
            // API only exists from KitKat on.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        appKey =prefs.getUserName();
        token = prefs.getCount();
        // Combines a receiver-defined prefix, userId, appKey and two fixed fragments; reportAction
        // hashes this to produce the signature, so the signature differs for each user.
        sessionKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), appKey, "y1oI");

        // Four AdUtils steps, each taking prefs and the previous result, turn stored values into
        // targetPos.
        int storedPos = AdUtils.basePosition(prefs);
        int adjustedPos =  AdUtils.offsetPosition(prefs,storedPos);
        int offsetPos = AdUtils.adjustPosition(prefs, adjustedPos);
        targetPos = AdUtils.finalPosition(prefs, offsetPos);
        if (prefs.isLogin()) {
            if (pos == targetPos) {
                // Install tasks show no progress bar; their report arrives later through
                // reportAction with a type and cost.
                if (task.equalsIgnoreCase("install")) {
                    progressBar.setVisibility( View.GONE);
                }
                // Click tasks show the bar at tickCount (0 here) but start no timer in onCreate.
                if (task.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCount);
                }
                if (task.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCount);
                    // Reset before each view attempt; reportAction sets it back to true if the
                    // server rejects the view.
                    HomePage.viewTaskFailed = false;
                    if (!timerStarted) {
                        timerStarted = true;
                        // parseInt throws if second is null or not a whole number, so the intent
                        // must carry a numeric "second" for view tasks.
                        seconds = Integer.parseInt(second);
                        startCountdown();
                    }
                }
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            progressBar.setVisibility( View.GONE);
        }

        // With no network no ad is created at all; logged-in users get the format named by adType,
        // and logged-out users always get a banner.
        if (networkHelper.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // An empty banner code skips the ad, leaving bottomAdsLayout empty.
                    if (networkHelper.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {

                        AdView adView = new AdView(Cls27.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickListener5(Cls27.this));

                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(Cls27.this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdHandlerTwo2(Cls27.this));
                        // Only the Full branch creates interstitialAd, so loadInterstitial and
                        // showInterstitialDelayed depend on this branch having run.
                        loadInterstitial();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is made visible even when the native code is empty and
                    // no ad will load.
                    fbAdLayout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(Cls27.this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdLoadListener(Cls27.this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {

                    // The logged-out banner gets no listener, so its events are not handled here.
                    AdView adView = new AdView(Cls27.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a set rewardPending stops the timer; otherwise resuming lets the countdown
        // continue.
        if (rewardPending) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
    /**
     * Rebuilds the native ad UI: unregisterView detaches any earlier binding, a fresh
     * fb_native_layout is inflated into the container, the AdChoices view replaces whatever was in
     * its slot, and the text, media, icon and call-to-action views are registered for clicks.
     */
    public final void bindNativeAd(NativeAd ad) {

        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls27.this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls27.this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // The call-to-action is shown when bindNativeAdText reports true and set INVISIBLE when it
        // reports false; the returned list is then extended with the button itself.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    public void loadInterstitial() {

        // Loads only with network, a non-empty code, and no ad already loaded, which avoids a
        // duplicate request; interstitialAd must be non-null here.
        if (networkHelper.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showInterstitialDelayed() {
        // Skips showing when the activity is finishing or the ad is not loaded; otherwise, after
        // 500 ms, it dismisses the loading dialog and shows the ad.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    public final void registerInstallReceiver() {
        try {
            // The receiver delivers through this Handler, whose callback is an
            // InstallMessageHandler2 bound to this activity; any failure is only printed.
            installHandler = new Handler(new InstallMessageHandler2(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {

        // Runs seconds*1000 ms with a tick about every second; for example, second "30" gives a
        // 30000 ms countdown.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long ms) {
                tickCount++;
                AdUtils.updateProgress(seconds, 1000, 1000, tickCount*100, progressBar);
            }

            public void onFinish() {
                // The bar is forced to 100 before hiding, whatever the last tick reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkHelper.isNetworkAvailable()) {
                        // The loading dialog opened here is dismissed by reportAction's callback
                        // once any non-null response arrives.
                        dialogHelper.show2();
                        // View and click reports ignore the type and cost, so empty and zero are
                        // passed.
                        reportAction("", 0);
                        if (task.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without network the finished view is not reported and nothing retries
                        // it.
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportAction(String type, double cost) {
        // The signature is md5 of sessionKey; it goes in the map with token, and the formatted
        // time returned by that same helper call goes under "LdJs".
        String sig = prefs.md5(sessionKey);

        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", token, "WCZ", sig), "yyyy-MM-dd HH:mm:ss"));

        // The task picks the code stored under "9DCxAgvX" ("0" view, "2" click, "1" install); view
        // and click send viewType and blank install fields.
        if (task.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (task.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (task.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installType, params, "pgAGk0");
            // Install reports add the caller's type string and cost under their own keys alongside
            // installType.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", type, ""), cost, params, "Yx2mHPjL");
        }
        // Sends the map with the device id and prefs.getOthers(); the callback interprets the
        // reply by task.
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {

            @Override
            public void onResult(String response) {
                try {
                    // A null response only dismisses the dialog; an empty one dismisses it and
                    // stops before parsing.
                    if (response != null) {
                        dialogHelper.dialog.dismiss();
                        if (response.equalsIgnoreCase("")) {
                            return;
                        }
                        // getString throws when a key is missing, and the empty catch below
                        // swallows that, so a malformed reply shows no message.
                        JSONObject j = new JSONObject(response);;
                        if (task.equalsIgnoreCase("click")) {
                            if (j.getString("Success").equalsIgnoreCase("true")) {
                                dialogHelper.showToast(j.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + j.getString("clas_msg"));
                            }
                        }
                        if (task.equalsIgnoreCase("view")) {
                            if (j.getString("Success").equalsIgnoreCase("true")) {
                                // A successful view stores the server's "clas_t_cnt" value in
                                // prefs.
                                prefs.setSuccVideo(j.getString("clas_t_cnt"));
                            } else {
                                // A rejected view raises the HomePage failure flag and shows the
                                // server's "clas_msg".
                                HomePage.viewTaskFailed = true;
                                dialogHelper.showToast("" + j.getString("clas_msg"));
                            }
                        }
                        if (task.equalsIgnoreCase("install")) {
                            if (j.getString("Success").equalsIgnoreCase("true")) {
                              dialogHelper.showToast("" + j.getString("clas_d_msg") );
                            } else {
                                dialogHelper.showToast("" + j.getString("clas_msg"));
                            }
                        }

                    } else {
                        dialogHelper.dialog.dismiss();

                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
