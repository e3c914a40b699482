/*
 * Shows a page from the app's bundled assets in a WebView and, for a logged-in user whose task
 * position matches, runs a view, click or install task and reports it to the server. onCreate
 * reads the intent extras and preferences, derives taskPosition, sets up the progress bar, and for
 * view tasks starts the countdown. When the countdown finishes, it calls reportAction, whose
 * callback shows or stores the server's answer. onCreate also loads one Audience Network ad
 * (banner, interstitial or native) chosen by adType. onBackPressed and onDestroy share the timer,
 * receiver and handler fields, and their flags ensure each is released at most once.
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

import app.ads.BannerAdMonitor;
import app.ads.InterstitialAdObserver3;
import app.ads.NativeAdObserver3;
import app.ads.InstallSizeHandlerC;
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

public class Cls41 extends AppCompatActivity {

    /**
     * Shown by onFinish before reportAction, and dismissed when the server callback returns, so
     * the request must come after show2.
     */
    public LoadingDialog dialogHelper;
    public String webUrl;
    /**
     * Set before the first startCountdown so onCreate never starts a second timer; the cleanup
     * code cancels the timer only when this is true.
     */
    public boolean timerStarted=false;
    public WebView webView;
    /**
     * adType, adTask and adSecond are read only when the user is logged in, so they stay null
     * otherwise; every use is therefore gated by preferences.isLogin().
     */
    public String userId,deviceKey,sessionKey,adType,adTask,adSecond;
    public String  reportKey;
    /**
     * durationSeconds is the countdown length parsed from the "second" extra; position is the
     * "pos" extra and defaults to 0 without extras.
     */
    public int position=0,durationSeconds=0;
    public AdRequester apiClient;
    public Context context;

    public CountDownTimer countDownTimer;
    public ProgressBar progressBar;
    public InterstitialAd interstitialAd;
    public LinearLayout bottomAdsLayout,fbAdLayout;
    public RelativeLayout nativeAdView;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public NetworkStatus networkHelper;
    public PrefsStore preferences;
    public DeviceInfo deviceInfo;
    public boolean allowBack=true;
    /**
     * progressCount counts timer ticks; stepCount (1) is sent for view and click reports, and
     * installCount (0) for install reports.
     */
    public int progressCount=0,stepCount=1,taskPosition,installCount=0;
    public Handler installHandler;
    public InstallReceiver installReceiver;
    /**
     * receiverUnregistered and handlerCleared let both onBackPressed and onDestroy run cleanup
     * without unregistering the same receiver twice.
     */
    public boolean resumed=false,receiverUnregistered=false,handlerCleared=false;
    
    /**
     * Unlike onDestroy, this runs cleanup for any logged-in user without checking position, and it
     * nulls what it releases so onDestroy's guards then skip.
     */
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen=false;
        if (preferences.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancelling stops onFinish, so backing out before the countdown ends sends no
                    // report.
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }catch (Exception ignore){}
            }
            try {
                // The flag is set before unregisterReceiver, so even if that call throws,
                // onDestroy will not try again.
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context=Cls41.this;
        preferences = new PrefsStore(context);
        networkHelper = new NetworkStatus(context);
        dialogHelper = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        // Extras may be absent; then webUrl stays null and the task fields are never filled.
        Bundle bundle=getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdLayout=findViewById(R.id.fb_layout);

        if(bundle!=null){
            if (preferences.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                adSecond = bundle.getString("second");
            }
            webUrl=bundle.getString("urll");
            position=bundle.getInt("pos");
        }
        // The page is resolved against the app's asset folder, so webUrl is expected to be a
        // relative asset path.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"),webUrl,webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is enabled only for debuggable builds, tested through
            // FLAG_DEBUGGABLE on KitKat and later.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = preferences.getUserId();
        deviceKey = preferences.getUserName();
        sessionKey = preferences.getCount();
        // The report key joins InstallReceiver.hashPrefix, userId and fixed fragments with
        // deviceKey; reportAction hashes it into the checksum sent with each report.
        reportKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), deviceKey, "y1oI");

        // taskPosition is derived from preferences in four chained AdUtils steps, each feeding the
        // previous result into the next.
        int start= AdUtils.basePosition(preferences);
        int finish=AdUtils.offsetPosition(preferences,start);
        int paceTime=AdUtils.adjustPosition(preferences,finish);
        taskPosition=AdUtils.finalPosition(preferences,paceTime);

        // Task UI runs only when the opened item's "pos" extra equals the derived taskPosition;
        // any other page just hides the progress bar.
        if (preferences.isLogin() && position==taskPosition) {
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
                //to start timer on result page.
                HomePage.viewTaskFailed=false;
                if(!timerStarted) {
                    timerStarted = true;
                    // adSecond must be a decimal integer string, or parseInt throws and onCreate
                    // fails.
                    durationSeconds=Integer.parseInt(adSecond);
                    startCountdown();
                }
            }
        }
        else{
            progressBar.setVisibility(View.GONE);
        }

        // No ad is requested offline; an empty ad code in preferences means that ad type is
        // skipped.
        if(networkHelper.isNetworkAvailable()){
        if (preferences.isLogin()) {
            if (adType.equalsIgnoreCase("Banner")) {
                if (networkHelper.isNetworkAvailable() && !preferences.getFbBannerCode().equalsIgnoreCase("")) {
                    final AdView adView = new AdView(Cls41.this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdsLayout.addView(adView);
                    adView.loadAd();
                    adView.setAdListener( new BannerAdMonitor(Cls41.this));
                }
            } else if (adType.equalsIgnoreCase("Full")) {
                if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                    interstitialAd = new InterstitialAd(Cls41.this, preferences.getFbInterCode());
                    interstitialAd.setAdListener( new InterstitialAdObserver3(Cls41.this));
                    // The interstitial is only loaded here; showing it is left to
                    // showInterstitialDelayed.
                    loadInterstitial();
                }

            } else if (adType.equalsIgnoreCase("native")) {
                fbAdLayout.setVisibility(View.VISIBLE);
                if (!preferences.getFbNativeCode().equalsIgnoreCase("")) {
                    nativeAd = new NativeAd(Cls41.this, preferences.getFbNativeCode());
                    nativeAd.setAdListener( new NativeAdObserver3(Cls41.this));
                    nativeAd.loadAd();
                }
            }
        } else {
            // Logged-out users get a banner only, with no listener attached.
            if (!preferences.getFbBannerCode().equalsIgnoreCase("")) {
                final AdView adView = new AdView(Cls41.this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsLayout.addView(adView);
                adView.loadAd();
            }
        }
        }
        
    }

    public void onDestroy() {
        super.onDestroy();
        // Cleanup here requires both login and a matching position, so it covers the path through
        // onSupportNavigateUp, which finishes without running onBackPressed.
        if (preferences.isLogin() && position==taskPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }catch (Exception e){}
            }
            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        super.onResume();
        // When resumed is true, returning to this screen cancels the countdown, so its onFinish
        // report never runs.
        if(resumed){
            if(countDownTimer!=null) {
                countDownTimer.cancel();
                countDownTimer=null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled after the activity is closed.
        finish();
        return true;
    }
    /**
     * Binds a loaded native ad into native_ad_container; unregisterView first detaches the ad from
     * any view it was registered with before.
     */
    public final void populateNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // Inflate Native Ad into Container
        LayoutInflater inflater = LayoutInflater.from(Cls41.this);
        // Inflated with attachToRoot false and then added explicitly, so nativeAdView is the
        // inflated RelativeLayout itself.
        nativeAdView = (RelativeLayout)inflater.inflate(R.layout.fb_native_layout,nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adChoicesView = new AdOptionsView(Cls41.this, ad, nativeAdLayout);
        // Clearing before adding keeps repeated calls from stacking AdChoices views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        // Fetch views from the inflated ad layout

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // bindNativeAdText returns a boolean that selects the call-to-action visibility: false
        // gives INVISIBLE, true gives VISIBLE; bindCallToAction returns the list of clickable
        // views.
        List clickViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(ad,nativeAdTitle,nativeAdBody,nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, ad, sponsoredLabel, nativeAdTitle);

        clickViews.add(nativeAdCallToAction);

        // Only the views in clickViews, plus the media and icon views, respond to ad clicks.
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon,clickViews);

    }

    /**
     * Does nothing if the activity is finishing or the ad has not loaded; otherwise it waits 500
     * ms, dismisses the loading dialog, then shows the ad.
     */
    public void showInterstitialDelayed() {
        if (isFinishing()) return;
        if(interstitialAd.isAdLoaded()){
            AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    public void loadInterstitial() {
        // Requires interstitialAd to exist, which happens only when an interstitial code is set;
        // an already loaded ad is not requested again.
        if((networkHelper.isNetworkAvailable()) && (!preferences.getFbInterCode().equalsIgnoreCase("")) && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * The Handler passes received install events to InstallSizeHandlerC; the cleanup in
     * onBackPressed and onDestroy unregisters this receiver.
     */
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallSizeHandlerC(Cls41.this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Without the "package" data scheme the package broadcasts would not match this
            // filter.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void startCountdown()
    {
        // Seconds become milliseconds with one tick per second, e.g. 30 gives 30000 ms;
        // durationSeconds above 2147483 overflows the int product.
        countDownTimer = new CountDownTimer(durationSeconds*1000, 1000)
        {
            public void onTick(long millisUntilFinished) {
                // Each tick adds one, and the bar value passed is progressCount×100, e.g. 500
                // after five ticks.
                progressCount++;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, (progressCount*100), progressBar);
            }
            public void onFinish() {
                // Forced to 100 because the final tick may not reach the full count before
                // onFinish.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if(networkHelper.isNetworkAvailable()) {
                        dialogHelper.show2();//show the dialog
                        // The empty package name and 0.0 size fill the install-only fields that
                        // view and click reports leave blank.
                        reportAction("",0.0);
                        if(adTask.equalsIgnoreCase("view")){
                            Toast.makeText(context,"Done...",Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"network is not available",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds the report map, sends it to the "today" endpoint with the device id, and shows or
     * stores the answer; the loading dialog shown by the caller is dismissed here.
     */
    public void reportAction(final String packageName, final double installSize)
    {

        // The checksum is recomputed for each report from reportKey, which onCreate fixed.
        String checksum = preferences.md5(reportKey);

        final HashMap<String,String> map = new HashMap<String,String>();
        map.put("MVqmRNZ", userId);
        // putPairsAndTime adds the session and checksum entries and returns the time, which is
        // formatted as "yyyy-MM-dd HH:mm:ss" before being added.
        String nowBdTimeString = AdRequester.formatDate(AdUtils.putPairsAndTime(map,"rfLKI",sessionKey,"WCZ",checksum),"yyyy-MM-dd HH:mm:ss");
        map.put("LdJs", nowBdTimeString);

        // The task code sent under "9DCxAgvX" is "0" for view, "2" for click and "1" for install;
        // adTask matches at most one of these branches.
        if(adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map,"9DCxAgvX","0",""),stepCount,map,"pgAGk0");
            // View and click send empty values for the package keys, so every report carries the
            // same set of keys.
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if(adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map,"9DCxAgvX","2",""),stepCount,map,"pgAGk0");
            map.put("b1gxa", "");
            map.put("Yx2mHPjL", "");
        }
        if(adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(map,"9DCxAgvX","1",""),installCount,map,"pgAGk0");
            // Install reports send the installed package name and its size in place of the empty
            // values.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(map,"b1gxa",packageName,""),installSize,map,"Yx2mHPjL");
        }

        apiClient.sendRequest("today", map, deviceInfo.getDeviceId(context), preferences.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null result only closes the dialog; an empty result closes it and shows
                    // nothing.
                    if (result != null) {
                        dialogHelper.dialog.dismiss();
                        if (result.equalsIgnoreCase("")) {

                        } else {
                            JSONObject response = new JSONObject(result);
                            if(adTask.equalsIgnoreCase("click")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(response.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + response.getString("clas_msg"));
                                }
                            }
                            if(adTask.equalsIgnoreCase("view")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    // On success, the count returned in "clas_t_cnt" is stored in
                                    // preferences.
                                    preferences.setSuccVideo(response.getString("clas_t_cnt"));
                                } else {
                                    // Marks the view task as failed for HomePage and shows the
                                    // server's message.
                                    HomePage.viewTaskFailed=true;
                                    dialogHelper.showToast("" + response.getString("clas_msg"));
                                }
                            }
                            if(adTask.equalsIgnoreCase("install")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(""+response.getString("clas_d_msg"));
                                }else{
                                    dialogHelper.showToast(""+response.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                }catch (Exception ignore){}
            }
        });
    }
}
