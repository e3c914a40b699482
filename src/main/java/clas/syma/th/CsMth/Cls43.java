/*
 * Loads a page bundled in the app's assets into a WebView and, for a logged-in user, runs a timed
 * task and shows a Facebook banner, interstitial or native ad chosen by an intent extra. onCreate
 * reads the extras and derives taskPosition from stored preferences. Only when the page position
 * equals taskPosition does it show the progress bar and, for "view" tasks, start a countdown whose
 * finish calls reportEvent to post the result to the server. onBackPressed and onDestroy share
 * flags so the timer and install receiver are torn down only once. Ad listeners and the install
 * handler are given this activity and call back into its public methods.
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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.AdLoadListener2;
import app.ads.ApkInstallHandler2;
import app.ads.InterstitialAdHandlerTwo;
import app.ads.NativeAdHandlerThree;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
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

public class Cls43 extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout adView;
    public String taskType;
    public String adType;
    public String durationSeconds;
    public LinearLayout banner;
    public LinearLayout fb_layout;
    public CountDownTimer countdownTimer;
    /**
     * Countdown length in seconds, parsed from durationSeconds; startCountdown multiplies it by
     * 1000 to get milliseconds.
     */
    public int campainTime;
    /**
     * Computed once in onCreate; the task UI, timer and teardown run only when pos equals this
     * value.
     */
    public int taskPosition;
    public InstallReceiver installationReceiver;
    public Handler installHandler;
    public String userId;
    public String appKey;
    public String count;
    /**
     * Built in onCreate and hashed with prefs.md5 in reportEvent to produce the request signature.
     */
    public String refString;
    public String siteUrl;
    public ProgressBar progressBar;
    public WebView webView;
    public int pos;
    public Context context;
    public PrefsStore prefs;
    public NetworkStatus netCheck;
    public LoadingDialog loadingDialog;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    /**
     * Set before the first startCountdown so the timer starts at most once; teardown also checks
     * it before cancelling.
     */
    public boolean timerStarted = false;
    public boolean canSkip = true;
    /**
     * Counts elapsed ticks; onTick passes tickCounter*100 to AdUtils.updateProgress.
     */
    public int tickCounter = 0;
    /**
     * When true, onResume cancels any running countdown.
     */
    public boolean cancelTimerOnResume = false;
    /**
     * Sent as the step value for install tasks, while view and click tasks send step.
     */
    public int apk_flag = 0;
    public int step = 1;
    /**
     * Set before unregisterReceiver so a second teardown pass skips the unregister.
     */
    public boolean isReceiverUnregistered = false;
    public boolean isHandlerReleased = false;

    /**
     * Binds a native ad into R.id.native_ad_container by inflating the layout, replacing the
     * AdChoices view, filling the text fields through AdUtils and registering the views for
     * interaction.
     */
    public final void showNativeAd(NativeAd nativeAd)
    {
        // Detaches the ad from any view it was registered with earlier, so it is bound only to the
        // layout inflated below.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from( this);
        // Inflated with attachToRoot false, so it is attached by the explicit addView that
        // follows.
        adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView( this, nativeAd, nativeAdLayout);
        // Clears the container first so repeated calls leave a single options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // A true result from bindNativeAdText gives VISIBLE, a false result INVISIBLE; this value
        // is passed on to the call-to-action binding.
        int visibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd, sponsoredLabel, nativeAdTitle);
        // The button is added to the list returned by bindCallToAction so taps on it also count as
        // ad clicks.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared before the login check, so it is reset even for logged-out users.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {

            if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                try {
                    // A timer only exists after startCountdown, which runs only when timerStarted
                    // was set.
                    if (timerStarted && countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } catch ( Exception ignored) {}
            }

            try {
                if (installationReceiver != null && !isReceiverUnregistered) {
                        // Marking the receiver first means onDestroy, which runs after the back
                        // press finishes the activity, will not try to unregister it again.
                        isReceiverUnregistered = true;
                        unregisterReceiver(installationReceiver);
                        installationReceiver = null;
                }
                try {

                    if (installHandler != null && !isHandlerReleased) {
                        isHandlerReleased = true;
                        // Only the reference is dropped; the Handler itself is left as it is.
                        installHandler = null;
                    }
                } catch ( Exception e) { e.printStackTrace(); }
            } catch ( Exception e ) { e.printStackTrace(); }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        netCheck = new NetworkStatus(context);
        loadingDialog = new LoadingDialog(context);
        apiClient =new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        // Without extras, the task fields and siteUrl stay null and pos stays 0.
        Bundle extras = getIntent().getExtras();
        banner = findViewById(R.id.bottom_ads);
        fb_layout = findViewById(R.id.fb_layout );
        if (extras != null) {
            // Ad type, task type and duration are read only when logged in; every later use of
            // them is behind an isLogin check.
            if (prefs.isLogin()) {
                adType = extras.getString("ad_type" );
                taskType = extras.getString("ad_task" );
                durationSeconds = extras.getString("second" );
            }
            siteUrl = extras.getString("urll" );
            pos = extras.getInt("pos" );
        }
            // siteUrl is a path relative to the app's assets folder.
            webView.loadUrl("file:///android_asset/" + siteUrl);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // WebView debugging follows the app's debuggable flag, so it is on only in
                // debuggable builds.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

        userId = prefs.getUserId();
        appKey = prefs.getUserName();

        count = prefs.getCount();
        // The user id and user name are joined with the receiver prefix and fixed literals;
        // reportEvent signs requests with the MD5 of this string.
        refString = InstallReceiver.hashPrefix + userId + "2fp" + appKey + "y1oI";

        // Page position that carries the ad task, derived from stored values
        int base = AdUtils.basePosition(prefs);
        // Each step takes the previous result together with the stored preferences; only the last
        // value is kept as taskPosition.
        int adjusted = AdUtils.offsetPosition(prefs, base);
        int shifted = AdUtils.adjustPosition(prefs, adjusted);
        taskPosition = AdUtils.finalPosition(prefs, shifted);

            if (prefs.isLogin() && pos == taskPosition) {
                if (taskType.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (taskType.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // tickCounter is 0 on a fresh create, so the bar starts empty.
                    progressBar.setProgress(tickCounter);
                }
                if (taskType.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(tickCounter);
                    HomePage.viewTaskFailed = false;

                        // Clears any earlier failure before the new view task starts.
                        if (!timerStarted) {
                            timerStarted = true;
                            // durationSeconds must be a decimal integer string; for example "30"
                            // gives a 30-second countdown.
                            campainTime = Integer.parseInt(durationSeconds);
                            startCountdown();
                        }
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }

            if (netCheck.isNetworkAvailable()) {
                if (prefs.isLogin()) {

                    if (adType.equalsIgnoreCase("Banner")) {
                        if (netCheck.isNetworkAvailable()) {
                            // An empty stored code means no banner unit is configured, so nothing
                            // is added.
                            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                                AdView AD = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                                banner.addView(AD);
                                AD.loadAd();
                                AD.setAdListener( new AdLoadListener2( this));
                            }
                        }
                    } else if (adType.equalsIgnoreCase("Full")) {
                        if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                            interstitialAd = new InterstitialAd( this, prefs.getFbInterCode());
                            interstitialAd.setAdListener( new InterstitialAdHandlerTwo( this));
                            // loadInterstitial checks the network and code again and skips an ad
                            // that is already loaded.
                            loadInterstitial();
                        }
                    } else if (adType.equalsIgnoreCase("native")) {
                            // The native container is made visible before the ad loads so the
                            // listener has a place to render it.
                            fb_layout.setVisibility( View.VISIBLE );
                            if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                                nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                                nativeAd.setAdListener(new NativeAdHandlerThree( this));
                                nativeAd.loadAd();
                            }
                    }
                } else if( !prefs.getFbBannerCode().equalsIgnoreCase("") ) {
                        AdView AD = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        banner.addView(AD);
                        AD.loadAd();
                }
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

                // Teardown runs only when onCreate set up the task for this page. The flags stop
                // it from repeating work that onBackPressed already did.
                if ( prefs.isLogin() && pos == taskPosition ) {
                    if (taskType.equalsIgnoreCase("view") || taskType.equalsIgnoreCase("click")) {
                        try {
                            if (timerStarted && countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer=null;
                            }
                        } catch ( Exception ignored) {}
                    }

                    try {
                        if (installationReceiver != null && !isReceiverUnregistered) {
                                isReceiverUnregistered = true;
                                unregisterReceiver(installationReceiver);
                                installationReceiver = null;
                        }
                        try {

                            if (installHandler != null && !isHandlerReleased) {
                                isHandlerReleased = true;
                                installHandler = null;
                            }
                        } catch ( Exception e) { e.printStackTrace(); }
                    } catch ( Exception e ) { e.printStackTrace(); }
                }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the countdown only when the flag is set and a timer exists, and drops the
        // reference so later teardown skips it.
        if(cancelTimerOnResume&&countdownTimer!=null) {
            countdownTimer.cancel();
            countdownTimer=null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
      finish();
      return true;
    }

    /**
     * Shows the interstitial only if the activity is not finishing and the ad has loaded, after a
     * 500 ms delay on a handler from AdUtils.newLoaderHandler.
     */
    public void showInterstitial() {
        if(!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                            // The loading dialog is dismissed before show so it does not stay over
                            // the ad.
                            loadingDialog.dialog.dismiss();
                            interstitialAd.show();

                    }
                }, 500L);
            }
        }
    }

    /**
     * Needs interstitialAd to be non-null, and onCreate creates it only for the "Full" ad type
     * with a non-empty code.
     */
    public void loadInterstitial() {

        // The isAdLoaded check stops a second load request for an ad that is already ready.
        if (netCheck.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded() ) {
            interstitialAd.loadAd();
        }

    }

    /**
     * Wraps a Handler built with ApkInstallHandler2 in an InstallReceiver and registers it for
     * package-added and package-install broadcasts. Exceptions are only printed, so the fields may
     * be left partly set.
     */
    public final void registerInstallReceiver()
    {
        try {
            installHandler = new Handler( new ApkInstallHandler2( this) );
            installationReceiver = new InstallReceiver(installHandler);
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: data URI, and a filter with actions but no
            // matching scheme would not receive them.
            packageFilter.addDataScheme("package");
            registerReceiver(installationReceiver, packageFilter);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public final void startCountdown() {

        // The total time is an int product; for example campainTime 30 gives 30000 ms with onTick
        // roughly once per second.
        countdownTimer = new CountDownTimer(campainTime * 1000, 1000L) {
            @Override
            public void onFinish() {

                // Progress is forced to 100 before the bar is hidden, whatever the last tick
                // reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {

                    if (netCheck.isNetworkAvailable()) {

                        // The dialog shown here is dismissed in reportEvent's callback once the
                        // request returns.
                        loadingDialog.show2();
                        // Empty package and 0 are passed because only the install branch of
                        // reportEvent uses these values.
                        reportEvent("",0);

                        if(taskType.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...",Toast.LENGTH_LONG).show();
                        }

                    } else
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {  e.printStackTrace(); }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                tickCounter++;
                // Elapsed ticks are scaled by 100; on the third tick, for example, 300 is passed
                // along with the duration and intervals.
                AdUtils.updateProgress(campainTime, 1000, 1000, tickCounter*100, progressBar );
            }
        };

        countdownTimer.start();
    }


    /**
     * Builds the request parameters from the user id, count, signature, timestamp and
     * task-specific fields. It sends them as a "today" request with the device id and
     * prefs.getOthers(), then shows the server's message in the callback.
     */
    public void reportEvent(String apkPackage, double apkAdditionalInfo) {
        String sign =  prefs.md5(refString);

            HashMap<String, String> paramsStep = new HashMap<>();
            paramsStep.put("MVqmRNZ", userId);
            // putPairsAndTime adds the count and signature pairs; its return value is formatted as
            // "yyyy-MM-dd HH:mm:ss" and stored as the timestamp.
            String todayText = AdRequester.formatDate(AdUtils.putPairsAndTime(paramsStep, "rfLKI", count, "WCZ", sign), "yyyy-MM-dd HH:mm:ss");

            paramsStep.put("LdJs", todayText);

            // View and click send the same fields except the task code ("0" versus "2"), with step
            // and two empty install fields.
            if (taskType.equalsIgnoreCase("view") ) {

                paramsStep.put("9DCxAgvX", "0");
                paramsStep.put("pgAGk0", String.valueOf(step));
                paramsStep.put("b1gxa", "");
                paramsStep.put("Yx2mHPjL", "");
            }
            if (taskType.equalsIgnoreCase("click")) {

                paramsStep.put("9DCxAgvX", "2");
                paramsStep.put("pgAGk0", String.valueOf(step));
                paramsStep.put("b1gxa", "");
                paramsStep.put("Yx2mHPjL", "");
            }
            // Only install sends apk_flag and the package and info arguments. A task type matching
            // none of the branches sends just the common fields.
            if (taskType.equalsIgnoreCase("install")) {
                paramsStep.put("9DCxAgvX", "1");
                paramsStep.put("pgAGk0", String.valueOf(apk_flag));
                paramsStep.put("b1gxa", apkPackage);
                paramsStep.put("Yx2mHPjL", String.valueOf(apkAdditionalInfo));
            }

                apiClient.sendRequest(
                        "today",paramsStep,deviceInfo.getDeviceId(context) ,prefs.getOthers(),new ResultCallback() {

                    @Override
                    public void onResult(String result) {
                        try {
                        // A null result only dismisses the dialog; any parse or key error is
                        // swallowed by the outer catch.
                        if (result !=null){
                            loadingDialog.dialog.dismiss();
                        JSONObject jsonObject;

                            // An empty response leaves the dialog dismissed and shows no message.
                            if(!result.equalsIgnoreCase("")) {
                                jsonObject = new JSONObject(result );
                                if (taskType.equalsIgnoreCase("click")) {

                                    // The server's "Success" value is compared as a
                                    // case-insensitive string, not as a JSON boolean.
                                    if (jsonObject.getString("Success").equalsIgnoreCase("true")){
                                        loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                    }
                                    else { loadingDialog.showToast(""+jsonObject.getString("clas_msg"));  }

                                }

                                if (taskType.equalsIgnoreCase("view")) {
                                    if (jsonObject.getString("Success").equalsIgnoreCase("true")){
                                        // On success the count from "clas_t_cnt" is stored through
                                        // setSuccVideo.
                                        prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                    }
                                    else {
                                        // The failure flag stays set until onCreate starts the
                                        // next view task and resets it.
                                        HomePage.viewTaskFailed = true;
                                        loadingDialog.showToast(""+jsonObject.getString("clas_msg"));
                                    }
                                    }
                                if (taskType.equalsIgnoreCase("install")) {
                                    if (jsonObject.getString("Success").equalsIgnoreCase("true")){
                                        loadingDialog.showToast(""+jsonObject.getString("clas_d_msg"));
                                    }
                                    else { loadingDialog.showToast(""+jsonObject.getString("clas_msg")); }

                                }

                            }

                        }
                        else { loadingDialog.dialog.dismiss(); }
                        } catch ( Exception ignored) {}
                    }
                });

    }


}
