/*
 * Shows a page from the app's asset folder in a WebView and, for a logged-in user on the page
 * whose position matches one computed from stored preferences, runs an ad task of kind view, click
 * or install. A view task starts a countdown that fills the progress bar and, when it ends, calls
 * sendReport, which posts a parameter map through AdRequester and shows or stores the server's
 * answer. The ad type read from the extras picks a banner, an interstitial or a native ad, and
 * listener objects are built with this activity. The back press, onDestroy and onResume callbacks
 * cancel the countdown and release the package receiver and handler made by
 * registerPackageReceiver, with flags so that each release happens once.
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

import app.ads.FourthAdClickListener;
import app.ads.InterstitialAdListenerThree;
import app.ads.NativeAdListenerFour;
import app.ads.InstallMessageHandlerD;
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

/**
 * Activity for one task page; most fields are public so the listener and helper classes given this
 * activity can reach them.
 */
public class Cls51 extends AppCompatActivity {

    /**
     * url comes from the "urll" extra; userId, token and app_key are read from PrefsStore in
     * onCreate; text1 is the string hashed for each report.
     */
    public String url,userId,token,app_key,text1;
    public LoadingDialog messageDialog;
    public WebView webView;
    public PrefsStore prefs;
    public NetworkStatus connectivity;
    public Context context;
    public InterstitialAd interstitialAd;
    public ProgressBar progressBar1;
    /**
     * These three fields are set only when the user is logged in and extras exist, so code that
     * reads adType or adTask assumes both conditions held; second is the countdown length in
     * seconds, as text.
     */
    public String adType,adTask,second;
    public DeviceInfo deviceInfo;
    /**
     * The task runs only when pos, from the "pos" extra, equals current_pos, which is computed
     * from preferences.
     */
    public int pos,current_pos;
    public CountDownTimer progressAnimator;
    /**
     * timerStarted keeps onCreate from starting a second countdown.
     */
    public boolean timerStarted=false,active=true;
    public InstallReceiver packageReceiver = null;
    public Handler handler = null;
    /**
     * progress counts countdown ticks; response_status (starting at 1) and install_status
     * (starting at 0) are sent with each report.
     */
    public int progress= 0,infly,install_status=0,response_status=1;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adView,fb_layout;

    public RelativeLayout native_ad_container;

    /**
     * When set, the next onResume cancels the running countdown, so no report is sent for it.
     */
    public boolean stopTimerOnResume=false;

    /**
     * This flag and handlerCleared make the cleanup a one-time step, because the back press and
     * onDestroy both attempt it; unregistering a receiver twice throws IllegalArgumentException.
     */
    public boolean receiverUnregistered = false;

    public boolean handlerCleared = false;

    @Override
    public void onBackPressed() {
        // By default the base call finishes the activity, so onDestroy follows and meets the flags
        // already set here.
        super.onBackPressed();
        // Records on HomePage's static flag that the task screen is no longer open.
        HomePage.taskScreenOpen =false ;

        if (prefs.isLogin() ) {
            // Unlike onDestroy, this path does not require pos == current_pos before cancelling.
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {

                try {
                    if (timerStarted && progressAnimator!=null) {
                        progressAnimator.cancel();
                        progressAnimator =null;
                    }
                } catch (Exception e) { }
            }
            try {
                if (null != packageReceiver && !receiverUnregistered) {
                    receiverUnregistered  = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
                try {
                    if (null != handler && !handlerCleared) {
                        handlerCleared   = true;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide progressBar1, webview3, bottom_ads, fb_layout and the native ad
        // views used below.
        setContentView(R.layout.activity_result_web_view);
        context = Cls51.this;
        prefs = new PrefsStore(context);
        connectivity = new NetworkStatus(context);
        messageDialog = new LoadingDialog(context);
        api = new AdRequester(context);
        deviceInfo=new DeviceInfo();
        progressBar1= findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        Bundle b = getIntent().getExtras();
        adView = findViewById(R.id.bottom_ads);
        fb_layout = findViewById(R.id.fb_layout);
        // With no extras, url stays null and the ad fields stay unset.
        if(b!=null) {
            if (prefs.isLogin()) {
                adType=AdUtils.readAdExtras(b,"ad_id","ad_from","ad_type");
                adTask= b.getString("ad_task");
                second = b.getString("second");
            }
            url= b.getString("urll");
            pos = b.getInt("pos");
        }

        // A builder that starts with the asset-folder prefix is handed to AdUtils together with
        // url, and the result is loaded into webView.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

        webView.getSettings().setDisplayZoomControls(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the app is built as debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId=prefs.getUserId();
        token=prefs.getUserName();
        app_key = prefs.getCount();

        // text1 joins InstallReceiver.hashPrefix, userId, a fixed piece and token; sendReport
        // hashes it with md5.
        text1=AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");
        // position of the page that carries the current ad task
        current_pos = AdUtils.basePosition(prefs);
        // Each AdUtils step takes the previous result, so the order of these calls decides the
        // final value.
        current_pos = AdUtils.offsetPosition(prefs, current_pos);
        current_pos = AdUtils.adjustPosition(prefs, current_pos);
        current_pos = AdUtils.finalPosition(prefs, current_pos);
        // Task UI appears only on the matching page; on every other page the bar is hidden and no
        // countdown starts.
        if(prefs.isLogin() && pos == current_pos) {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar1.setVisibility(View.GONE);
            }
            // A click task shows the bar at its current progress, but this method starts no
            // countdown for it.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar1.setVisibility(View.VISIBLE);
                progressBar1.setProgress(progress);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar1.setVisibility(View.VISIBLE);
                progressBar1.setProgress(progress);
                // Clears the shared failure flag, so only this run's report can set it again.
                HomePage.viewTaskFailed =false;

                    if (!timerStarted) {
                        timerStarted = true;
                        // second must hold an integer; "30" gives infly 30 and a 30 000 ms
                        // countdown, while text that is not a number throws NumberFormatException
                        // here.
                        infly = Integer.parseInt(second);
                        startCountdown();
                    }


            }
        }else{
            progressBar1.setVisibility(View.GONE);
        }

        // Ads load only while the network is up; a user who is not logged in always gets the
        // banner, whatever the extras say.
        if (connectivity.isNetworkAvailable()) {
            if(prefs.isLogin()) {

                // Matched case-insensitively against "Banner", "Full" and "native"; any other
                // value loads no ad.
                if (adType.equalsIgnoreCase("Banner")) {


                    if(connectivity.isNetworkAvailable()){
                        // An empty stored code skips the ad entirely.
                        if(!prefs.getFbBannerCode().equalsIgnoreCase("")){
                        AdView adView3 = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        adView.addView(adView3);
                        adView3.loadAd();
                        adView3.setAdListener(new FourthAdClickListener(this));}

                }

                } else if (adType.equalsIgnoreCase("Full")) {


                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        // interstitialAd is created only here, and showInterstitial and
                        // loadInterstitial use it directly, so they depend on this branch having
                        // run.
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        InterstitialAdListenerThree interstitialAdListener = new InterstitialAdListenerThree(this);
                        interstitialAd.setAdListener(interstitialAdListener);
                        loadInterstitial();
                    }

                } else if (adType.equalsIgnoreCase("native")) {
                    // The native area is made visible even when no native code is stored.
                    fb_layout.setVisibility(View.VISIBLE);

                    if(!prefs.getFbNativeCode().equalsIgnoreCase("")) {


                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        NativeAdListenerFour nativeAdListener = new NativeAdListenerFour(this);
                        nativeAd.setAdListener(nativeAdListener);
                       nativeAd.loadAd();

                    }
                }
            }else{

                if(!prefs.getFbBannerCode().equalsIgnoreCase("")){
                AdView adView3 = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                adView.addView(adView3);
                adView3.loadAd();
               }
            }
        }

    }



    /**
     * Builds the native ad view from fb_native_layout and registers its media, icon and clickable
     * views with the ad.
     */
    public final void renderNativeAd(NativeAd ad) {

        // Drops any earlier interaction binding before the ad is bound again.
        ad.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        native_ad_container = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        // Inflated with attachToRoot false and then added by hand; each call adds another copy to
        // nativeAdLayout.
        nativeAdLayout.addView(native_ad_container);


        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Cleared first so that repeated calls leave a single AdChoices view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = native_ad_container.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = native_ad_container.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = native_ad_container.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = native_ad_container.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = native_ad_container.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = native_ad_container.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = native_ad_container.findViewById(R.id.native_ad_call_to_action);

        // bindNativeAdText returns a boolean; when it is false the value 4 (View.INVISIBLE) is
        // passed to bindCallToAction, otherwise 0 (View.VISIBLE).
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(ad,nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? 4 : 0, ad, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(native_ad_container,nativeAdMedia,nativeAdIcon,clickableViews);
    }

    public void showInterstitial() {
        // Nothing is shown if the activity is finishing or the ad has not loaded.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // After a 500 ms delay on the handler from AdUtils, the loading dialog is dismissed
            // and the ad is shown.
            Handler handler = AdUtils.newLoaderHandler(messageDialog);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    messageDialog.dialog.dismiss();
                    interstitialAd.show();
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    public void loadInterstitial(){

        if (connectivity.isNetworkAvailable()){
        if(!prefs.getFbInterCode().equalsIgnoreCase("") ) {

            // Avoids a second request while a loaded ad is still waiting to be shown.
            if (!interstitialAd.isAdLoaded()) {
               interstitialAd.loadAd();
            }}
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only for the task page and uses the same one-shot flags as onBackPressed.
        if (prefs.isLogin() && pos==current_pos ) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                        if (timerStarted && progressAnimator!=null) {
                            progressAnimator.cancel();
                            progressAnimator =null;
                        }
                } catch (Exception e) { }
            }
            try {
                if (null != packageReceiver && !receiverUnregistered) {
                    receiverUnregistered= true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }


                try {
                    if (null != handler && !handlerCleared) {
                        handlerCleared  = true;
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


            if (stopTimerOnResume){
                if(progressAnimator!=null) {
                    progressAnimator.cancel();
                    progressAnimator = null;
                }
            }


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes directly; the back-press cleanup is skipped, and onDestroy still
        // runs.
        finish();
        return true;
    }

    public final void registerPackageReceiver(){
        try {
            // The handler wraps InstallMessageHandlerD and is passed to the receiver; both are
            // kept in fields so the cleanup paths can release them.
            handler = new Handler(new InstallMessageHandlerD(Cls51.this));
            packageReceiver = new InstallReceiver(handler);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(packageReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void startCountdown(){

        // The total time is infly seconds in milliseconds, with one tick per second; infly 30
        // gives 30 ticks over 30 000 ms.
        this.progressAnimator = new CountDownTimer(this.infly*1000, 1000) {
            @Override
            public void onFinish() {
                // The bar is set to full at the end no matter how many ticks arrived.
                progressBar1.setProgress(100);
                progressBar1.setVisibility(View.GONE);
                try {
                    if (connectivity.isNetworkAvailable()) {
                        // The loading dialog shown here is dismissed in the callback of
                        // sendReport.
                        messageDialog.show2();
                        // View and click reports carry no package and no coin value, so an empty
                        // string and 0.0 are passed.
                        sendReport("", 0.0);

                        if(adTask.equalsIgnoreCase("view")){
                            Toast.makeText(context,"Done...",Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick count, scaled by 100, goes to AdUtils along with infly and the tick
                // interval to set the bar.
                progress++;
                AdUtils.updateProgress(infly,1000,1000,progress*100,progressBar1);

                }

        };
        this.progressAnimator.start();
    }


    /**
     * Created in onCreate and used only by sendReport.
     */
    public AdRequester api;

    // reports the finished ad task to the server and shows its answer
    public void sendReport(String installedPackage, double coin) {
        String hashed=prefs.md5(text1);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // AdUtils adds two more pairs and returns a time, which is formatted with the given
        // pattern and stored under its own key.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", app_key, "WCZ", hashed), "yyyy-MM-dd HH:mm:ss"));
        // Each task kind puts its own code ("0" view, "1" install, "2" click) under the same key;
        // view and click append response_status and leave the two install keys blank.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), response_status, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), response_status, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), install_status, params, "pgAGk0");
            // Install reports append install_status and send the installed package and the coin
            // value.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", installedPackage, ""), coin, params, "Yx2mHPjL");
        }

        // The request goes to "today" together with the device id and the stored extra value; the
        // answer arrives in onResult.
        api.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null response only closes the dialog; an empty one closes it and is not
                    // parsed.
                    if (response != null) {
                        messageDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject object = new JSONObject(response);
                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is compared as text, so only the string "true" in any
                                // letter case counts as success.
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(object.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the returned count in prefs; a
                                    // failed one sets the shared failure flag on HomePage.
                                    prefs.setSuccVideo(object.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast("" + object.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        messageDialog.dialog.dismiss();
                    }
                } catch (Exception e) { }
            }
        });

    }


}
