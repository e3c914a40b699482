/*
 * Hosts one task screen: it loads a bundled asset page into a WebView, shows a Facebook Audience
 * Network banner, interstitial or native ad, and for a logged-in user runs a "view", "click" or
 * "install" task. onCreate reads the intent extras and works out taskPosition from stored
 * preferences; only when it equals the passed position does the task UI run, and for "view" a
 * countdown drives the progress bar and ends in reportTask. reportTask posts a keyed payload
 * through AdRequester and turns the JSON reply into toasts or stored counts. The countdown,
 * install receiver and handler are fields shared with onBackPressed and onDestroy, which release
 * them at most once.
 */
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

import app.ads.ClickAdListener2;
import app.ads.InstallProgressTracker;
import app.ads.InterstitialInstallAdHandler;
import app.ads.NativeAdClickTracker;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls30 extends AppCompatActivity {

    public Context context;
    public String adType;
    /**
     * task is compared case-insensitively against "view", "click" and "install". secondTask holds
     * the view duration as a decimal string, for example "30".
     */
    public String task,secondTask;

    /**
     * Seconds for the view countdown. startCountdown multiplies it by 1000, so 30 gives a 30000 ms
     * timer.
     */
    public int durationSeconds;
    public CountDownTimer countDownTimer;

    public NetworkStatus networkChecker;

    /**
     * Derived in onCreate from prefs by a chain of four AdUtils steps. The task UI is shown only
     * when it equals position.
     */
    public int taskPosition;

    /**
     * Taken from the "pos" extra. Bundle.getInt yields 0 when the key is absent.
     */
    public int position;
    public String url;

    public PrefsStore prefs;
    public LoadingDialog loadingDialog;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Set before the first startCountdown so onCreate starts at most one timer. The cleanup paths
     * also check it before cancelling.
     */
    public boolean timerStarted=false;
    public boolean installPending = true;
    /**
     * Counts onTick calls and scales the progress bar. Starting at 0 makes the bar show empty
     * before the first tick.
     */
    public int tickCount = 0;
    public boolean paused = false;
    public LinearLayout bottomAdsLayout,fbAdsLayout;
    public com.facebook.ads.InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;

    /**
     * Fills fb_native_layout with the ad's assets and registers the views for clicks. It finds
     * native_ad_container and ad_choices_container in the activity layout, so setContentView must
     * already have run.
     */
    public final void bindNativeAd(NativeAd nativeAd) {
        // Detaches any earlier registration so the same NativeAd can be bound to the newly
        // inflated view.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates with attachToRoot false so the parent's layout params apply, then adds the view
        // explicitly on the next line.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clears earlier AdChoices views so repeated binding does not stack them.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // the call-to-action button is hidden when the ad has no text to show
        int visibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        // The AdUtils helper returns the click targets. The button is appended, and the list is
        // passed with the media and icon views to registerViewForInteraction.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * userId and sessionKey come from prefs in onCreate. urlKey is built from them and hashed with
     * prefs.md5 in reportTask.
     */
    public String userId,sessionKey,urlKey;

    /**
     * Appended as the last piece when onCreate builds urlKey.
     */
    public static final String ALGO_2 = "y1oI";

    public String authToken;

    /**
     * super.onBackPressed runs first, then the shared HomePage.taskScreenOpen flag is cleared.
     * Cleanup runs only for logged-in users and, unlike onDestroy, does not require position to
     * equal taskPosition.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        HomePage.taskScreenOpen=false;
        if(prefs.isLogin()){
            if(task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")){
                try {
                    // The inner null check repeats the outer one. Setting the field to null lets
                    // the later onDestroy skip the cancel.
                    if(timerStarted!=false && countDownTimer!=null){
                        if(countDownTimer!=null){
                            countDownTimer.cancel();
                            countDownTimer=null;
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                // receiverReleased makes the unregister happen once across onBackPressed and
                // onDestroy. A second unregisterReceiver call would throw
                // IllegalArgumentException.
                if(installReceiver!=null && !receiverReleased){
                    receiverReleased=true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    // Only the reference is dropped. handlerReleased keeps the onDestroy path from
                    // repeating it.
                    if(handler!=null && !handlerReleased){
                        handlerReleased=true;
                        handler=null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters here: the layout and helpers are created first, then extras, WebView, identity
     * keys, task UI, and finally ad loading. The later steps read task and adType, which are set
     * only when the user is logged in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdsLayout=findViewById(R.id.bottom_ads);
        fbAdsLayout=findViewById(R.id.fb_layout);
        if (extras != null) {
            if(prefs.isLogin()){
                // Ad and task extras are read only for a logged-in user. url and position are read
                // in every case.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                task = extras.getString("ad_task");
                secondTask = extras.getString("second");
            }
            url = extras.getString("urll");
            position = extras.getInt("pos");
        }

        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView.setWebContentsDebuggingEnabled exists from API 19. It is switched on only
            // when the app's FLAG_DEBUGGABLE bit is set.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = prefs.getUserId();
        sessionKey = prefs.getUserName();
        // authToken is sent later under key rfLKI in the report payload.
        authToken = prefs.getCount();
        // Concatenates InstallReceiver.hashPrefix, userId and a literal, then lets AdUtils append
        // sessionKey and ALGO_2.
        urlKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionKey, ALGO_2);
        // Each AdUtils step takes the previous result, so the order of these four calls fixes
        // taskPosition.
        int slotA = AdUtils.basePosition(prefs);
        int slotB = AdUtils.offsetPosition(prefs, slotA);
        int slotC = AdUtils.adjustPosition(prefs, slotB);
        taskPosition = AdUtils.finalPosition(prefs, slotC);
        if(prefs.isLogin()){
            if(position==taskPosition){
                if(task.equalsIgnoreCase("install")){
                    progressBar.setVisibility(View.GONE);
                }
                if(task.equalsIgnoreCase("click")){
                    progressBar.setVisibility(View.VISIBLE);
                    this.progressBar.setProgress(tickCount);
                }
                if(task.equalsIgnoreCase("view")){
                    progressBar.setVisibility(View.VISIBLE);
                    this.progressBar.setProgress(tickCount);
                    // Cleared at the start of a view task. reportTask sets it to true if the
                    // server rejects the view.
                    HomePage.viewTaskFailed=false;
                    if(timerStarted==false){
                        timerStarted=true;
                        // Precondition: secondTask must parse as an int, or Integer.parseInt
                        // throws NumberFormatException. For example, "45" gives a 45-second timer.
                        int d =Integer.parseInt(secondTask);
                        this.durationSeconds = d;
                        this.startCountdown();
                    }
                }
            }else {
                progressBar.setVisibility(View.GONE);
            }
        }else {
            progressBar.setVisibility(View.GONE);
        }

        // No ad is created while offline. Logged-in users get the format named by adType, and
        // guests always get a banner.
        if(networkChecker.isNetworkAvailable()){
            if(prefs.isLogin()){
                if(adType.equalsIgnoreCase("Banner")){
                    if (networkChecker.isNetworkAvailable()) {
                        String FB_BANNER_CODE=prefs.getFbBannerCode();
                        // An empty stored placement code skips creating the ad.
                        if(!FB_BANNER_CODE.equalsIgnoreCase("")){
                            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNER_CODE, AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new ClickAdListener2(this));
                        }
                    }
                }
                else if(adType.equalsIgnoreCase("Full")){
                    String FB_INTERSTITIAL_CODE=prefs.getFbInterCode();
                    if(!FB_INTERSTITIAL_CODE.equalsIgnoreCase("")){
                        interstitialAd = new com.facebook.ads.InterstitialAd(this, FB_INTERSTITIAL_CODE);
                        interstitialAd.setAdListener(new InterstitialInstallAdHandler(this));
                        // The interstitial is only loaded here. Showing it needs a separate call
                        // to showInterstitial.
                        loadInterstitial();
                    }
                }
                else if(adType.equalsIgnoreCase("native")){
                    // The native container is made visible before the ad loads, so it is visible
                    // even when the placement code is empty.
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    String FB_NATIVE_CODE=prefs.getFbNativeCode();
                    if(!FB_NATIVE_CODE.equalsIgnoreCase("")){
                        nativeAd=new NativeAd(this,FB_NATIVE_CODE);
                        nativeAd.setAdListener(new NativeAdClickTracker(this));
                        nativeAd.loadAd();
                    }
                }
            }else{
                String FB_BANNER_CODE=prefs.getFbBannerCode();
                if(!FB_BANNER_CODE.equalsIgnoreCase("")){
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNER_CODE, AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    /**
     * Same release steps as onBackPressed, but here they run only for a logged-in user on the
     * matching position. The shared released flags stop double unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(prefs.isLogin()){
            if(position==taskPosition){
                if(task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")){
                    try {
                        if(timerStarted!=false && countDownTimer!=null){
                            if(countDownTimer!=null){
                                countDownTimer.cancel();
                                countDownTimer=null;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    if(installReceiver!=null && !receiverReleased){
                        receiverReleased=true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }

                    try {
                        if(handler!=null && !handlerReleased){
                            handlerReleased=true;
                            handler=null;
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

    /**
     * Cancels and drops the countdown only when paused is set and a timer exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.paused && countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Acts only if the activity is not finishing and the ad has loaded. After a 500 ms delay on
     * the AdUtils handler it dismisses the loading dialog, then shows the ad.
     */
    public void showInterstitial() {
        if(!isFinishing() && interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500L);
        }
    }

    /**
     * Rechecks the network and placement code, and skips loadAd when an ad is already loaded. This
     * call needs interstitialAd to exist, so it must follow its creation in onCreate.
     */
    public void loadInterstitial(){
        if(networkChecker.isNetworkAvailable()){
            String FB_INTERSTITIAL_CODE=prefs.getFbInterCode();
            if (!FB_INTERSTITIAL_CODE.equalsIgnoreCase("")){
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    /**
     * Stores the Handler and receiver in the fields the cleanup paths release. The Handler
     * forwards messages to InstallProgressTracker for this activity.
     */
    public final void registerInstallReceiver(){
        try {
            handler = new Handler(new InstallProgressTracker(Cls30.this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry package: URI data, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks every 1000 ms for durationSeconds seconds. Each tick raises tickCount, and AdUtils
     * maps the count onto the progress bar.
     */
    public final void startCountdown() {
        long totalMillis = durationSeconds * 1000;
        countDownTimer = new CountDownTimer(totalMillis, 1000L) {
            @Override
            public void onFinish() {
                // Forces the bar to full before hiding it, whatever the last tick reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if(networkChecker.isNetworkAvailable()){
                        loadingDialog.show2();
                        // The empty referrer and 0 are only sent in the payload for an install
                        // task, so for view and click they are placeholders.
                        reportTask("",0);
                        if(task.equalsIgnoreCase("view")){
                            Toast.makeText(context,"Done...",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, tickCount * 100, progressBar);
            }
        };
        countDownTimer.start();
    }

    /**
     * installStatus goes under key pgAGk0 for install reports. reportType fills the same key for
     * view and click.
     */
    public int installStatus=0;
    public int reportType=1;

    /**
     * Builds the payload from userId, authToken, the md5 of urlKey and a "yyyy-MM-dd HH:mm:ss"
     * timestamp. It then adds a task code ("0" view, "2" click, "1" install) and, for install
     * only, the referrer and tk.
     */
    public void reportTask(String referrer,double tk){
        String ClasServer = prefs.md5(urlKey);
        HashMap<String, String> payload = new HashMap<>();
        payload.put("MVqmRNZ", userId);
        String reportTime = AdRequester.formatDate(AdUtils.putPairsAndTime(payload, "rfLKI", authToken, "WCZ", ClasServer), "yyyy-MM-dd HH:mm:ss");
        payload.put("LdJs", reportTime);
        if (task.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(payload, "9DCxAgvX", "0", ""), reportType, payload, "pgAGk0");
            payload.put("b1gxa", "");
            payload.put("Yx2mHPjL", "");
        }
        if (task.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(payload, "9DCxAgvX", "2", ""), reportType, payload, "pgAGk0");
            payload.put("b1gxa", "");
            payload.put("Yx2mHPjL", "");
        }
        if (task.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(payload, "9DCxAgvX", "1", ""), installStatus, payload, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(payload, "b1gxa", referrer, ""), tk, payload, "Yx2mHPjL");
        }
        // Sends the "today" request with the device id and prefs.getOthers(). The reply is handled
        // asynchronously in the callback below.
        apiClient.sendRequest("today", payload, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // The loading dialog is dismissed for any non-null response before parsing. An
                    // empty reply shows nothing, and JSON errors are swallowed by the catch.
                    if (response != null) {
                        loadingDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (task.equalsIgnoreCase("click")) {
                                String Stat = jsonObject.getString("Success");
                                // Success is read as a string and compared to "true", so a missing
                                // key throws into the catch.
                                if (Stat.equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (task.equalsIgnoreCase("view")) {
                                String Stat = jsonObject.getString("Success");
                                if (Stat.equalsIgnoreCase("true")) {
                                    // A successful view stores the clas_t_cnt value through
                                    // setSuccVideo.
                                    prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed=true;
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (task.equalsIgnoreCase("install")) {
                                String Stat = jsonObject.getString("Success");
                                if (Stat.equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(""+jsonObject.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Set only by registerInstallReceiver. Both the receiver and the handler are cleared on back
     * or destroy under their released flags.
     */
    public InstallReceiver installReceiver;
    public Handler handler;
    public boolean receiverReleased = false;
    public boolean handlerReleased = false;
}
