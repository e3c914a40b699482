/*
 * Shows a local asset HTML page in a WebView and, for a logged-in user, runs one ad task ("view",
 * "click" or "install") and reports its outcome to a server. Intent extras supply the page path, a
 * position, the ad kind and the task. A target position is derived from preferences, and the task
 * screen only runs when the two positions match. A "view" task runs a countdown whose finish calls
 * submitTaskResult, which posts a signed map and shows the server's reply. onBackPressed and
 * onDestroy share release flags, so the countdown, install receiver and handler are released at
 * most once.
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

import app.ads.AdClickListenerCls11;
import app.ads.InstallProgressHandler;
import app.ads.InterstitialAdListenerCls11;
import app.ads.NativeAdTracker;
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

public class Cls11 extends AppCompatActivity {
    public String url;
    public WebView webView;
    public Context context;
    public PrefsStore prefs;
    public NetworkStatus appStatus;
    public LoadingDialog ldiag;
    public AdRequester ob;
    public InterstitialAd interstitialAd;
    public DeviceInfo appHelper;
    /**
     * Set once in onCreate just before the countdown starts, so a second countdown cannot start;
     * both release paths cancel the timer only when it is set.
     */
    public boolean timerStarted=false;
    /**
     * Countdown length in seconds, parsed from the "second" extra; for example "30" gives a 30000
     * ms timer ticking every 1000 ms.
     */
    public int ii=0;
    public Handler handler;
    public CountDownTimer countDownTimer;
    public ProgressBar progressBar;

    public boolean installPending=true;
    /**
     * Count of countdown ticks so far, incremented in onTick and passed to updateProgress
     * multiplied by 100.
     */
    public int progress = 0;
    public String task,second;
    /**
     * Only read in onResume, where true makes a resume cancel the running countdown; nothing in
     * this class sets it to true.
     */
    public boolean isOnResume=false;
    /**
     * install and view are the ints appended under "pgAGk0" in submitTaskResult, install for the
     * install task and view for view and click.
     */
    public int install =0;
    public int view=1;
    public InstallReceiver installReceiver;
    /**
     * Both onBackPressed and onDestroy run the same release steps, and these flags make each step
     * happen only once, so the receiver is never unregistered twice.
     */
    public boolean memoryReleased = false,handlerReleased = false;
    public String adid;
    public LinearLayout nativebannerLayout,fblayout;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout adView;
    public String apiURL,un,t,deviceid;
    /**
     * currentpos comes from the "pos" extra and targetpos from preferences; task UI, countdown and
     * onDestroy cleanup all require them to be equal.
     */
    public int currentpos,targetpos;

    @Override
    public void onBackPressed(){
        // The super call runs first, so the activity is already finishing when the shared HomePage
        // flag is cleared and resources are released.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if(prefs.isLogin()){
            if(task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")){
                try {
                    // The timer is cancelled only for view and click tasks and only if one was
                    // started; nulling it means onDestroy will skip it.
                    if(timerStarted && countDownTimer!=null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }catch (Exception e){
                }
            }
            try {
                // The flag is set before unregistering, so if unregisterReceiver throws, later
                // calls still skip it; the exception is caught below. Unlike onDestroy, this path
                // does not check that the positions match.
                if(installReceiver !=null && !memoryReleased) {
                    memoryReleased =true;
                    unregisterReceiver(installReceiver);
                    installReceiver =null;
                }
                try {
                    if(handler !=null && !handlerReleased) {
                        handlerReleased = true;
                        handler =null;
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
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        prefs = new PrefsStore(context);
        appStatus = new NetworkStatus(context);
        ldiag = new LoadingDialog(context);

        ob = new AdRequester(context);
        appHelper = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);

        webView =  findViewById(R.id.webview3);

        Bundle extras = getIntent().getExtras();
        nativebannerLayout =  findViewById(R.id.bottom_ads);
        fblayout =  findViewById(R.id.fb_layout);

        if(extras != null){

            if(prefs.isLogin()) {
                // adid, task and second are read only when logged in, so they stay null for
                // logged-out users; every later use of them is guarded by isLogin.
                adid = AdUtils.readAdExtras(extras,"ad_id","ad_from","ad_type");
                task = extras.getString("ad_task");
                second = extras.getString("second");
            }
            url = extras.getString("urll");
            currentpos = extras.getInt("pos");
        }

        // The page URL is the asset prefix followed by the path from the extras, so the page
        // always comes from the app's bundled assets.
        StringBuilder urlWeb = AdUtils.newBuilder("file:///android_asset/");
        AdUtils.appendAndLoad(urlWeb,url,webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Remote WebView debugging is switched on only when the app is built debuggable; the API
        // needs KitKat or later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        un = prefs.getUserId();
        t = prefs.getUserName();
        deviceid = prefs.getCount();
        // apiURL joins InstallReceiver.hashPrefix, the user id, a literal, the user name and
        // another literal; submitTaskResult sends only its md5.
        StringBuilder apiUrl1 = new StringBuilder().append(InstallReceiver.hashPrefix).append(un).append("2fp");
        apiURL = AdUtils.appendAndBuild(apiUrl1,t,"y1oI");

        // Four AdUtils steps each take the previous result, and the last one gives the position
        // this screen must have for the task to run.
        int totaltimer = AdUtils.basePosition(prefs);
        int percent = AdUtils.offsetPosition(prefs,totaltimer);
        int timer = AdUtils.adjustPosition(prefs,percent);
        targetpos = AdUtils.finalPosition(prefs,timer);

        // For install the bar is hidden; click shows the bar but starts no timer here; only view
        // starts the countdown.
        if(prefs.isLogin() && currentpos == targetpos) {
            if (task.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (task.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            if (task.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // Reset before the countdown so only a failed server reply in submitTaskResult can
                // set it true again.
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // "second" must be a decimal integer string, or parseInt throws before the
                    // countdown starts.
                    ii = Integer.parseInt(second);
                    startCountdown();
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if(appStatus.isNetworkAvailable()){
            if(prefs.isLogin()){
                // The ad kind decides which unit loads: "Banner" adds a 50-dp banner, "Full"
                // builds an interstitial, "native" shows the native container; other values load
                // nothing.
                if(adid.equalsIgnoreCase("Banner")){
                    if(appStatus.isNetworkAvailable()){
                        // An empty stored unit code means no banner is created.
                        if(!prefs.getFbBannerCode().equalsIgnoreCase("")){
                            AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            nativebannerLayout.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new AdClickListenerCls11(this));
                        }
                    }
                }else if(adid.equalsIgnoreCase("Full")){
                    if(!prefs.getFbInterCode().equalsIgnoreCase("")){
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdListenerCls11(this));
                        loadInterstitialAd();
                    }
                }else if(adid.equalsIgnoreCase("native")){
                    // The native container becomes visible even when no native unit code is
                    // stored.
                    fblayout.setVisibility(View.VISIBLE);
                    if(!prefs.getFbNativeCode().equalsIgnoreCase("")){

                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdTracker(this));
                        nativeAd.loadAd();
                    }
                }
            }else{
                // Logged-out users only ever get a banner, with no click listener attached.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    nativebannerLayout.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only for a logged-in user on the matching position; on any other screen no
        // timer, receiver or handler was set up by onCreate.
        if(prefs.isLogin()) {
            if (currentpos == targetpos) {
                if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted && countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    // If onBackPressed already released the receiver, the flag stops a second
                    // unregisterReceiver call.
                    if (installReceiver != null && !memoryReleased) {
                        memoryReleased = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        if (handler != null && !handlerReleased) {
                            handlerReleased = true;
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
    }

    @Override
    public void onResume(){
        super.onResume();
        // Cancels the countdown on return to the screen when isOnResume is true, so the view task
        // does not finish.
        if(isOnResume){
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Finishes directly, without the cleanup in onBackPressed, so only onDestroy releases
        // resources on this path.
        finish();
        return true;
    }

    public void showInterstitialAd() {
        // interstitialAd exists only for the "Full" ad kind; nothing is shown if the activity is
        // finishing or the ad has not loaded.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // After a 500 ms delay the loading dialog is dismissed and the interstitial is shown.
            AdUtils.newLoaderHandler(ldiag).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ldiag.dialog.dismiss();
                    interstitialAd.show();
                }
            },500);
        }
    }

    public void loadInterstitialAd() {
        if(appStatus.isNetworkAvailable()){
            if(!prefs.getFbInterCode().equalsIgnoreCase("")){
                // An ad that is already loaded is not requested again.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    public final void showNativeAd(NativeAd nativeAdd) {

        // Clears any earlier view binding so the same ad can be bound again to the newly inflated
        // layout.
        nativeAdd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // The layout is inflated without attaching it, then added explicitly to the container.
        adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAdd, nativeAdLayout);
        // Removing old children first keeps repeated calls from stacking several ad-choices views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        boolean hasContent = AdUtils.bindNativeAdText(nativeAdd,nativeAdTitle,nativeAdBody,nativeAdSocialContext);
        // The call-to-action is VISIBLE only when bindNativeAdText reports bound text, otherwise
        // INVISIBLE; the returned list plus the button become the ad's click targets.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,hasContent ? View.VISIBLE : View.INVISIBLE,nativeAdd,sponsoredLabel,nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAdd.registerViewForInteraction(adView,nativeAdMedia,nativeAdIcon,clickableViews);
    }

    // Listens for newly added packages while an install task is running
    public final void registerInstallReceiver() {
        try {
            // The receiver reports through this handler, whose callback is InstallProgressHandler
            // for this activity.
            handler = new Handler(new InstallProgressHandler(this));

            installReceiver = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // Total length is ii seconds with one tick per second, so ii = 10 gives about ten ticks
        // before onFinish.
        countDownTimer = new CountDownTimer(ii * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress += 1;
                AdUtils.updateProgress(ii,1000,1000,progress*100,progressBar);
            }

            @Override
            public void onFinish() {
                // The bar is forced to 100 and hidden whatever the last tick reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (appStatus.isNetworkAvailable()) {
                        // The loading dialog shown here is dismissed in the submitTaskResult
                        // callback once a reply arrives.
                        ldiag.show2();
                        // View and click send an empty offer name and amount 0; only the install
                        // path uses these arguments.
                        submitTaskResult("", 0);
                        if (task.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    public void submitTaskResult(String sOfferName, double sOfferAmt) {
        // The md5 of apiURL goes into the request map through putPairsAndTime together with the
        // device id.
        String sefc = prefs.md5(apiURL);
        HashMap<String, String> hh = new HashMap<>();
        hh.put("MVqmRNZ", un);
        // putPairsAndTime returns a time value, which is formatted as yyyy-MM-dd HH:mm:ss and sent
        // under its own key.
        long wele = AdUtils.putPairsAndTime(hh,"rfLKI",deviceid,"WCZ",sefc);
        hh.put("LdJs", AdRequester.formatDate(wele, "yyyy-MM-dd HH:mm:ss"));

        // view and click put "0" and "2" under "9DCxAgvX" and blank the offer fields; install puts
        // "1" and sends the offer name and amount.
        if(task.equalsIgnoreCase("view")){
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hh,"9DCxAgvX","0",""),Cls11.this.view,hh,"pgAGk0");
            hh.put("b1gxa", "");
            hh.put("Yx2mHPjL", "");
        }
        if(task.equalsIgnoreCase("click")){
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hh,"9DCxAgvX","2",""),Cls11.this.view,hh,"pgAGk0");
            hh.put("b1gxa", "");
            hh.put("Yx2mHPjL", "");
        }
        if(task.equalsIgnoreCase("install")){
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hh,"9DCxAgvX","1",""),Cls11.this.install,hh,"pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(hh,"b1gxa",sOfferName,""),sOfferAmt,hh,"Yx2mHPjL");
        }

        // The map is sent under "today" with the device id and stored extra data; the reply comes
        // back through onResult.
        ob.sendRequest("today", hh, appHelper.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A null reply only closes the dialog, and an empty reply closes it with no
                    // toast.
                    if(result != null) {
                        ldiag.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            // Parsing happens after the dismiss, so a malformed reply still closes
                            // the dialog; exceptions are dropped with no message.
                            JSONObject oj = new JSONObject(result);
                            if (task.equalsIgnoreCase("click")) {
                                if (oj.getString("Success").equalsIgnoreCase("true")) {
                                    ldiag.showToast(oj.getString("clas_d_msg"));
                                } else {
                                    ldiag.showToast("" + oj.getString("clas_msg"));
                                }
                            }
                            if (task.equalsIgnoreCase("view")) {
                                if (oj.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the returned count, and a failure
                                    // sets HomePage.viewTaskFailed and shows the server message.
                                    prefs.setSuccVideo(oj.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    ldiag.showToast("" + oj.getString("clas_msg"));
                                }
                            }
                            if (task.equalsIgnoreCase("install")) {
                                if (oj.getString("Success").equalsIgnoreCase("true")) {
                                    ldiag.showToast("" + oj.getString("clas_d_msg"));
                                } else {
                                    ldiag.showToast("" + oj.getString("clas_msg"));
                                }
                            }
                        }
                    }else{
                        ldiag.dialog.dismiss();
                    }
                }catch (Exception e){
                }
            }
        });
    }
}
