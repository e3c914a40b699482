/*
 * Shows a page from the app's bundled assets in a WebView and, for a signed-in user, runs an
 * ad-reward task on it: it places a banner, interstitial or native ad according to the launching
 * extras, and for "view" tasks counts down a timer and then reports completion to the server.
 * onCreate reads the extras, works out whether this screen's position is the one that carries the
 * task, and starts the countdown; the timer's onFinish calls reportAction, whose callback shows
 * the server's message. The timer, the install receiver and its handler are shared fields that
 * onBackPressed and onDestroy release, with flags so each is released at most once.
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

import app.ads.BannerAdHandlerThree;
import app.ads.InstallProgressHandlerC;
import app.ads.InterstitialAdObserver5;
import app.ads.NativeAdObserver4;

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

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

/**
 * Most fields are public, so ad listener and handler classes that receive this activity can reach
 * them.
 */
public class Cls38 extends AppCompatActivity {

    public Context context;
    public WebView webView;
    public ProgressBar progressBar;
    public PrefsStore prefs;
    public NetworkStatus networkStatus;
    public String url;
    public String adType;
    public String adTask;
    public String secondParam;
    /**
     * progress counts countdown ticks and feeds the progress bar; viewCode and installCode are the
     * fixed numbers sent in reportAction for view/click and install tasks.
     */
    public int position,progress=0,installCode=0,viewCode=1;
    public String userId,userName,count,signKey;
    public LoadingDialog loadingDialog;
    public AdRequester adRequester;
    public DeviceInfo deviceInfo;
    public CountDownTimer countDownTimer;
    /**
     * timerStarted keeps onCreate from starting a second countdown and lets the cleanup paths know
     * a timer may exist; when cancelOnResume is true, coming back to the activity cancels the
     * timer.
     */
    public boolean timerStarted = false,cancelOnResume=false;
    public int durationSeconds;
    public InstallReceiver installReceiver;
    public Handler handler;
    public LinearLayout bottomAdsLayout,fbLayout;

    public InterstitialAd interstitialAd;
    /**
     * Set in onCreate; the task UI and timer run only when the launching "pos" extra equals this
     * value.
     */
    public int targetPos;
    /**
     * The two release flags are shared by onBackPressed and onDestroy so the receiver is
     * unregistered and the handler dropped at most once, whichever runs first.
     */
    public boolean awaitingInstall = true,receiverUnregistered=false,handlerReleased=false;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;


    /**
     * Inflates the native ad layout into the container, attaches the ad-options view and registers
     * the ad's views for clicks. unregisterView comes first so the ad is detached from any views
     * bound earlier before new ones are registered.
     */
    public final void bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing the container keeps repeated binds from stacking several options views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // the call-to-action button is hidden when the ad has none
        int visibility = !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext)
                ? View.INVISIBLE : View.VISIBLE;
        // The helper gets the call-to-action button, the visibility chosen above and the labels,
        // and returns the list of views to make clickable; the button itself is then added to that
        // list.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visibility, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds impressions and clicks to the inflated layout, with the media and icon views
        // passed separately from the clickable list.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * The default handling runs first, then the shared flag on HomePage is cleared so it knows the
     * task screen is gone.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        // Cancelling a running countdown here means onFinish never fires, so leaving before the
        // time is up sends no report; unlike onDestroy, this path does not check the position.
        if(prefs.isLogin()){
            if(adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")){
                try{
                    if (timerStarted){
                        if( countDownTimer !=null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                }catch (Exception e){}
            }
            try{
                // Setting the flag before unregistering stops onDestroy from unregistering the
                // same receiver again, which Android would reject with an
                // IllegalArgumentException.
                if (installReceiver !=null && !receiverUnregistered) {
                    receiverUnregistered =true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if(handler !=null && !handlerReleased){
                        handlerReleased=true;
                        handler = null;
                    }
                } catch (Exception e) {e.printStackTrace();}
            } catch (Exception e) {e.printStackTrace();}
        }
    }


    /**
     * Sets up helpers and views, reads the launch extras, loads the asset page, decides the task
     * UI, then requests the ad type named in the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context=Cls38.this;
        prefs=new PrefsStore(context);
        networkStatus=new NetworkStatus(context);
        loadingDialog=new LoadingDialog(context);
        adRequester=new AdRequester(context);
        deviceInfo=new DeviceInfo();
        progressBar  = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bottomAdsLayout=findViewById(R.id.bottom_ads);
        fbLayout=findViewById(R.id.fb_layout);
        // The ad extras and the task fields are read only for a signed-in user; the page name and
        // position are read in every case.
        if (bundle != null) {
            if(prefs.isLogin()){
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                secondParam=bundle.getString("second");
            }
            url = bundle.getString("urll");
            position = bundle.getInt("pos");
        }
        // loads the page from the app's assets
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // WebView remote debugging is turned on only when the app is built debuggable, and
            // only on API 19 and later where the call exists.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId=prefs.getUserId();
        userName=prefs.getUserName();
        count=prefs.getCount();
        // The signing string is the receiver's prefix, the user id and name, and fixed literals
        // joined in this order; reportAction sends its MD5, so changing any part changes the
        // signature.
        signKey= AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"),userName,"y1oI");
        // Each step takes the result of the one before, and the last result becomes targetPos; all
        // of them read their inputs from prefs.
        int fb_inter_freq = AdUtils.basePosition(prefs);
        int clas_inter_freq = AdUtils.offsetPosition(prefs, fb_inter_freq);
        int inter_freq = AdUtils.adjustPosition(prefs, clas_inter_freq);

        int clas_banner_freq = AdUtils.finalPosition(prefs, inter_freq);
        targetPos=clas_banner_freq;

        // Hiding the bar when signed out or on another position means no timer starts. On the
        // target position, install hides it, click shows it at 0 without a timer, and view shows
        // it and starts the countdown.
        if (!prefs.isLogin() || position != targetPos) {
            progressBar.setVisibility(View.GONE);
        }else{
            if( adTask.equalsIgnoreCase("install"))
                progressBar.setVisibility(View.GONE);
            if(adTask.equalsIgnoreCase("click")){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            if(adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // Reset here so a failure flag from an earlier view task does not carry over;
                // reportAction sets it again if the server refuses.
                HomePage.viewTaskFailed=false;
                if(!timerStarted){
                    timerStarted = true;
                    // The "second" extra must hold a decimal integer, for example "30" for a 30
                    // second view; anything else makes parseInt throw inside onCreate.
                    durationSeconds=Integer.parseInt(secondParam);
                    startCountdown();
                }
            }
        }
        // Ads are requested only with a network connection; an empty placement code in prefs skips
        // that ad type.
        if(networkStatus.isNetworkAvailable()){
            if(prefs.isLogin()){
                // The adType comparisons ignore case, so "banner" or "FULL" match too.
                if(adType.equalsIgnoreCase("Banner")){
                    if(networkStatus.isNetworkAvailable()) {
                        if(!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdsLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new BannerAdHandlerThree(Cls38.this));
                        }
                    }
                }else if(adType.equalsIgnoreCase("Full")){
                    if(!prefs.getFbInterCode().equalsIgnoreCase("")){
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdObserver5(Cls38.this));
                        // The interstitial is only loaded here; showInterstitial is the call that
                        // displays it once it has loaded.
                        loadInterstitial();
                    }
                }else if(adType.equalsIgnoreCase("native")){
                    // The native container is made visible even when no native placement code is
                    // stored, in which case it stays empty.
                    fbLayout.setVisibility(View.VISIBLE);
                    if(!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdObserver4(Cls38.this));
                        nativeAd.loadAd();
                    }
                }
            }else{
                // A signed-out user always gets a plain banner, with no listener attached.
                if(!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(prefs.isLogin()){
            // Cleanup here happens only on the target position, the only one where onCreate can
            // start a timer.
            if (position == targetPos) {
                if(adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")){
                    try{
                        if (timerStarted){
                            if( countDownTimer !=null){
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    }catch (Exception e){}
                }
                try{
                    if (installReceiver !=null && !receiverUnregistered) {
                        receiverUnregistered =true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        if(handler !=null && !handlerReleased){
                            handlerReleased=true;
                            handler = null;
                        }
                    } catch (Exception e) {e.printStackTrace();}
                } catch (Exception e) {e.printStackTrace();}
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancelOnResume set, returning to this screen stops the countdown, so that task
        // sends no report.
        if (cancelOnResume && countDownTimer !=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here skips the back-press cleanup and the HomePage flag reset; only
        // onDestroy's cleanup runs.
        this.finish();
        return true;
    }

    /**
     * Shows the loaded interstitial after a 500 ms delay while the loading dialog from the helper
     * is up, then dismisses the dialog just before showing; nothing happens if the activity is
     * finishing or the ad is not loaded yet.
     */
    public void showInterstitial() {
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                Handler handler = AdUtils.newLoaderHandler(loadingDialog);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Requests a new interstitial only with a connection, a stored placement code and no ad
     * already loaded. It relies on interstitialAd having been created in onCreate.
     */
    public void loadInterstitial() {
        if(networkStatus.isNetworkAvailable()) {
            if(!prefs.getFbInterCode().equalsIgnoreCase("")){
                if(!interstitialAd.isAdLoaded())
                    interstitialAd.loadAd();
            }
        }
    }

    /**
     * Creates a handler whose messages go to InstallProgressHandlerC and hands it to an
     * InstallReceiver registered for package-added and package-install broadcasts.
     */
    public final void registerInstallReceiver() {
        try {
            handler = new Handler(new InstallProgressHandlerC(this));
            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry "package:" data URIs, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Runs a countdown of durationSeconds seconds with one tick per second; for "30" the timer
     * lasts 30000 ms.
     */
    public final void startCountdown() {
        countDownTimer= new CountDownTimer(durationSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each tick raises progress by one and passes progress*100 to the helper along
                // with the duration, so after three ticks it gets 300.
                progress++;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, progress*100, progressBar);
            }
            public void onFinish() {
                // The bar is set to 100 and hidden whatever the tick count reached, since
                // CountDownTimer does not promise one tick for every second.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkStatus.isNetworkAvailable()) {
                        loadingDialog.show2();
                        // The timer path reports with no package and a value of 0.0; the loading
                        // dialog shown just before is dismissed in reportAction's callback.
                        reportAction("",0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds the request for the "today" endpoint from the user id, count, signature and a
     * formatted timestamp plus the task type, sends it with the device id and stored extras, and
     * shows the server's answer.
     */
    public void reportAction(String packageName, double installValue){
        // The signature is the MD5 of signKey as built in onCreate.
        String md5enStr=prefs.md5(signKey);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", count, "WCZ", md5enStr), "yyyy-MM-dd HH:mm:ss"));
        // adTask matches at most one of these branches. View and click send task codes "0" and "2"
        // with viewCode and empty package fields; install sends code "1" with installCode, the
        // package name and installValue.
        if(adTask.equalsIgnoreCase("view")){
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }if(adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }if(adTask.equalsIgnoreCase("install")){
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCode, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", packageName, ""), installValue, params, "Yx2mHPjL");
        }
        adRequester.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String res) {
                try {
                    // A null reply only dismisses the dialog. An empty reply dismisses it and
                    // shows nothing, and malformed JSON or a missing key is swallowed by the catch
                    // after the dialog is dismissed.
                    if(res != null){
                        loadingDialog.dialog.dismiss();
                        if(!res.equalsIgnoreCase("")){
                            JSONObject jsonObject = new JSONObject(res);
                            if(adTask.equalsIgnoreCase("click")){
                                if(jsonObject.getString("Success").equalsIgnoreCase("true")){
                                    loadingDialog.showToast(jsonObject.getString("clas_d_msg"));
                                }else{
                                    loadingDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }if(adTask.equalsIgnoreCase("view")){
                                if(jsonObject.getString("Success").equalsIgnoreCase("true")){
                                    // On a successful view, the count returned by the server is
                                    // stored through setSuccVideo.
                                    prefs.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                }else{
                                    // Marks the view task as failed for HomePage, reversing the
                                    // reset done in onCreate.
                                    HomePage.viewTaskFailed=true;
                                    loadingDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }if(adTask.equalsIgnoreCase("install")) {
                                if(jsonObject.getString("Success").equalsIgnoreCase("true")){
                                    loadingDialog.showToast(jsonObject.getString("clas_d_msg") + "");
                                }else{
                                    loadingDialog.showToast(jsonObject.getString("clas_msg") + "");
                                }
                            }
                        }
                    }else{
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception e) {}
            }
        });
    }
}
