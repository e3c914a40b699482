/*
 * Activity that loads a page bundled in the app's assets into a WebView and, for a logged-in user,
 * runs one ad task (view, click or install) and shows a banner, interstitial or native ad, all
 * chosen by intent extras. onCreate reads the extras and stored user data, builds the report key
 * and the target position, and only when the passed position equals that target does it show the
 * progress bar and, for view tasks, start the countdown. When the countdown ends, sendReport posts
 * the task result and its callback shows the server's message or stores the returned count.
 * onBackPressed and onDestroy cancel the timer and drop the install receiver, using flags so each
 * resource is released once.
 */
package clas.syma.th.CsMth;

import android.annotation.SuppressLint;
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

import app.ads.AdClickListenerCls47;
import app.ads.InterstitialAdMonitor;
import app.ads.NativeAdRecorder;
import app.ads.InstallProgressHandler3;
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

public class Cls47 extends AppCompatActivity {


    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Asset-relative page name from the "urll" extra; it stays null when the extra is absent, and
     * staysInAssets accepts null.
     */
    public String urlParam;
    public int position;

    /**
     * Non-null only from startCountdown until a cancel path sets it back to null.
     */
    public CountDownTimer countdownTimer;
    public int durationSeconds;
    /**
     * Set true in onCreate just before startCountdown; in this class nothing sets it back to
     * false, so the cancel paths rely on the null check as well.
     */
    public boolean timerRunning = false;
    public boolean timerEnabled = true;
    /**
     * Counts onTick calls and drives the progress value, starting from 0 for each new activity.
     */
    public int tickCount = 0;
    public String adType;
    public String adTask;
    public String secondParam;
    public Handler installHandler;
    public InstallReceiver installReceiver;
    /**
     * reportUrl holds the key string that sendReport hashes with prefs.md5 into the auth value;
     * deviceId, clientToken and countParam come from PrefsStore in onCreate.
     */
    public String deviceId,clientToken,countParam,reportUrl;
    /**
     * installStatType is sent for install reports and viewStatType for view and click reports;
     * targetPosition is computed once in onCreate.
     */
    public int installStatType = 0,viewStatType = 1,targetPosition ;
    public AdRequester apiClient;
    public PrefsStore prefs;
    public NetworkStatus networkHelper;
    public LoadingDialog dialogHelper;
    public DeviceInfo deviceInfo;
    public Context context;
    /**
     * These flags let onBackPressed and the later onDestroy share the release code without calling
     * unregisterReceiver twice, which would throw IllegalArgumentException for a receiver that is
     * no longer registered.
     */
    public boolean receiverUnregistered = false,handlerCleared = false;
    public LinearLayout bottomAdsLayout,fbAdsLayout;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    /**
     * Starts false; when some caller sets it true, the next onResume cancels a running countdown.
     */
    public boolean cancelTimerOnResume = false;
    public RelativeLayout nativeAdView;
    public final void showNativeAd(NativeAd nativeAd) {
        // Unregistering first detaches the ad from views bound on an earlier call before it is
        // registered with the new ones.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView mAdOptionsView = new AdOptionsView(Cls47.this, nativeAd, nativeAdLayout);
        // Clearing the container means repeated calls leave exactly one AdOptionsView in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(mAdOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        boolean nexus = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // The boolean from binding the text decides the call-to-action visibility; INVISIBLE hides
        // the button but keeps its layout space.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, nexus ? View.VISIBLE : View.INVISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is always clickable, in addition to whatever views
        // bindCallToAction returned.
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, so onDestroy runs later; the null checks and
        // flags below keep that second pass from repeating the release.
        super.onBackPressed();
        // Cleared before the login check, so the flag is reset for logged-out users too.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Nulling the timer after cancel makes the same check in onDestroy skip it.
                    if (timerRunning && countdownTimer!=null ) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } catch (Exception e) {
                }
            }

            try {
                if (installReceiver != null && receiverUnregistered==false) {
                    // The flag is set before unregistering, so a throwing unregister is not
                    // attempted again from onDestroy.
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    if (installHandler != null && handlerCleared==false) {
                        handlerCleared = true;
                        // The handler is only dereferenced, not stopped; the flag stops onDestroy
                        // from repeating this.
                        installHandler = null;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = Cls47.this;
        prefs = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout =  findViewById(R.id.bottom_ads);
        fbAdsLayout =  findViewById(R.id.fb_layout);
        if (extras != null) {
            if (prefs.isLogin()) {
                // Ad type, task and seconds are read only for a logged-in user; for others they
                // stay null, and every later use of them is also behind an isLogin check.
                adType =AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondParam = extras.getString("second");
            }
            // Page name and position are read whatever the login state; getInt returns 0 when
            // "pos" is missing.
            urlParam = extras.getString("urll");
            position = extras.getInt("pos");
        }
        // A name with a ".." segment fails the check and leaves the WebView with nothing loaded; a
        // null name passes.
        if (staysInAssets(urlParam)) {
            AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), urlParam, webView);
        }
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only for debuggable builds; the version guard
            // is needed because this static method exists from KITKAT onward.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        deviceId = prefs.getUserId();
        clientToken = prefs.getUserName();
        countParam = prefs.getCount();
        // Key that is hashed into the report's auth value
        reportUrl = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(deviceId).append("2fp"), clientToken, "y1oI");


        // The target position is derived from prefs in four chained steps, each taking the
        // previous result; only the last value is kept.
        int adConverionInt = AdUtils.basePosition(prefs);
        int adConvert = AdUtils.offsetPosition(prefs, adConverionInt);
        int lastPos = AdUtils.adjustPosition(prefs, adConvert);
        targetPosition = AdUtils.finalPosition(prefs, lastPos);

        if (prefs.isLogin()) {
            // Task UI appears only when the opened item's position equals targetPosition; any
            // other position hides the bar and starts no timer.
            if (position == targetPosition) {
                if (adTask.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (adTask.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // tickCount is still 0 here, so the bar starts empty.
                    progressBar.setProgress(tickCount);
                }
                if (adTask.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCount);
                    HomePage.viewTaskFailed = false;
                    if (timerRunning == false) {
                        timerRunning = true;
                        // The "second" extra gives the duration, e.g. "30" gives a 30-second
                        // countdown; a missing or non-numeric value makes parseInt throw here.
                        durationSeconds = Integer.parseInt(secondParam);
                        startCountdown();
                    }
                }
            } else
            {
                progressBar.setVisibility(View.GONE);
            }
        } else
        {
            progressBar.setVisibility(View.GONE);
        }

        // Ads are requested only when the network is available at creation; nothing in this class
        // requests them again later.
        if (networkHelper.isNetworkAvailable())
        {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkHelper.isNetworkAvailable()) {
                        // An empty stored banner code skips the banner entirely.
                        if(prefs.getFbBannerCode().equalsIgnoreCase(""))
                        {
                        }else {
                            AdView mAdView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(mAdView);
                            mAdView.loadAd();
                            // Only the logged-in banner gets a click listener; the logged-out
                            // banner below has none.
                            AdClickListenerCls47 adClickListenerCls47 = new AdClickListenerCls47(Cls47.this);
                            mAdView.setAdListener(adClickListenerCls47);
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if(prefs.getFbInterCode().equalsIgnoreCase(""))
                    {
                    }else {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        InterstitialAdMonitor interstitialAdMonitor = new InterstitialAdMonitor(Cls47.this);
                        // The listener is attached before loading so the load callbacks reach
                        // InterstitialAdMonitor.
                        interstitialAd.setAdListener(interstitialAdMonitor);
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native ad area is shown even when the native code is empty and no ad is
                    // loaded into it.
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if(prefs.getFbNativeCode().equalsIgnoreCase(""))
                    {
                    }else {
                        NativeAd nativeAd1 = new NativeAd(Cls47.this, prefs.getFbNativeCode());
                        // The ad is kept in the field so it stays referenced after onCreate
                        // returns.
                        nativeAd = nativeAd1;
                        final NativeAdRecorder nativeAdRecorder = new NativeAdRecorder(Cls47.this);
                        nativeAd1.setAdListener(nativeAdRecorder);
                        nativeAd.loadAd();
                    }
                }
            } else {

                // Logged-out users only get a banner, and only when a banner code is stored.
                if(!prefs.getFbBannerCode().equalsIgnoreCase(""))
                {
                    AdView mAdView = new AdView(this,prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(mAdView);
                    mAdView.loadAd();
                }
            }
        }
    }
    /**
     * Returns false when the percent-decoded name contains a ".." path segment or cannot be
     * decoded, e.g. "a%2F..%2Fb" decodes to "a/../b" and "x\\..\\y" becomes "x/../y", both
     * rejected; " .. " is rejected too because segments are trimmed.
     */
    private static boolean staysInAssets(String name) {
        if (name == null) {
            return true;
        }
        String path;
        try {
            path = java.net.URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as a lone "%" makes decode throw, and the name is rejected.
            return false;
        }
        for (String segment : path.replace('\\', '/').split("/")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Release runs only when logged in and on the target position, the case in which onCreate
        // set up the task UI.
        if (prefs.isLogin()) {
            if (position == targetPosition) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerRunning && countdownTimer!=null ) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    if (installReceiver != null && receiverUnregistered==false) {
                        receiverUnregistered = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        if (installHandler != null && handlerCleared==false) {
                            handlerCleared = true;
                            installHandler = null;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();


        // Cancels and clears the timer, so the onFinish report is never sent for this countdown.
        if (cancelTimerOnResume) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {

        // Finishes without the back-press cleanup; release then depends on the conditions in
        // onDestroy.
        finish();
        return true;
    }

    public void showInterstitialAd() {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // When no ad is loaded, nothing happens and the dialog is not dismissed here.
        if (interstitialAd.isAdLoaded()) {
            // After 500 ms the loading dialog is dismissed and the ad is shown, both on the
            // handler from newLoaderHandler.
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Cls47.this.dialogHelper.dialog.dismiss();
                    Cls47.this.interstitialAd.show();
                }
            }, 500);
        }
    }
    public void loadInterstitialAd() {
        if (networkHelper.isNetworkAvailable()) {

                if(prefs.getFbInterCode().equalsIgnoreCase(""))
                {
                }else {
                    // Skips a reload when an ad is already loaded.
                    if (!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();

                    }
                }

        }

    }
    public final void registerInstallReceiver() {
        try {
            // InstallReceiver passes its results to InstallProgressHandler3 through this handler.
            installHandler = new Handler(new InstallProgressHandler3(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");

            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            // Errors are printed and swallowed, which can leave the handler set while the receiver
            // is not registered.
            e.printStackTrace();
        }
    }
    public final void startCountdown() {
        // Total time is durationSeconds * 1000 ms with 1000 ms ticks, e.g. 30 seconds gives 30000
        // ms.
        countdownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                ProgressBar bar = progressBar;
                // The progress argument is ticks times 100, e.g. the third tick passes 300 with
                // the duration to updateProgress.
                int i = tickCount * 100;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, i, bar);

            }

            @Override
            public void onFinish() {
                // The bar is forced to full before it is hidden, whatever the tick count reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkHelper.isNetworkAvailable()) {
                        // The loading dialog shown here is dismissed in the sendReport callback.
                        dialogHelper.show2();
                        // Package name and revenue are blank because only install reports use
                        // them.
                        sendReport("",0D);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without network the report is not sent, and nothing resends it.
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    public void sendReport(String packageName,double revenue) {
        // The auth value is the md5 of the key built in onCreate.
        String authKey = prefs.md5(reportUrl);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("MVqmRNZ", deviceId);
        // Adds the user id, count, auth value and a timestamp in "yyyy-MM-dd HH:mm:ss" format,
        // made from the value putPairsAndTime returns.
        requestParams.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(requestParams, "rfLKI", countParam, "WCZ", authKey), "yyyy-MM-dd HH:mm:ss"));
        // The task chooses the code: "0" for view, "2" for click and "1" for install; view and
        // click send viewStatType with blank package and revenue entries.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "0", ""), viewStatType, requestParams, "pgAGk0");
            requestParams.put("b1gxa", "");
            requestParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "2", ""), viewStatType, requestParams, "pgAGk0");
            requestParams.put("b1gxa", "");
            requestParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(requestParams, "9DCxAgvX", "1", ""), installStatType, requestParams, "pgAGk0");
            // Install reports carry installStatType, the package name and the revenue value.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(requestParams, "b1gxa", packageName, ""), revenue, requestParams, "Yx2mHPjL");
        }
        // The request goes to "today" with the device id and prefs.getOthers(); the result arrives
        // in the callback.
        apiClient.sendRequest("today", requestParams, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null response only dismisses the dialog.
                    if (response != null) {
                        dialogHelper.dialog.dismiss();
                        // An empty response also dismisses the dialog and nothing is parsed.
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);

                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared to "true" ignoring
                                // case.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the returned "clas_t_cnt" value.
                                    prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else
                                {
                                    // A failed view sets HomePage.viewTaskFailed, which onCreate
                                    // reset to false when the view task started.
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + jsonObject.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + jsonObject.getString("clas_msg"));
                                }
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
