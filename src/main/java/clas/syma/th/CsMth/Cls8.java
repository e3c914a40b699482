package clas.syma.th.CsMth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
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

import app.ads.AdClickListenerFour;
import app.ads.AdListener2;
import app.ads.NativeAdPanelListener;
import app.ads.SecondInstallSizeHandler;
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

public class Cls8 extends AppCompatActivity {

    public ProgressBar progressBar;
    public WebView webView;
    public String targetUrl, adType, adTask, secondsText, requestKey, userId,sessionKey , appKey;
    public int position, taskPosition;
    public PrefsStore sessionPrefs;
    public Context context;
    public NetworkStatus networkChecker;
    public LoadingDialog messageDialog;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;

    public InstallReceiver installReceiver;
    public Handler installHandler;

    public CountDownTimer countDownTimer;
    public boolean countdownStarted=false;
    public int countdownSeconds;
    public boolean ready = true;
    public int progressTicks = 0;
    public boolean cancelOnResume = false;
    public int installCount = 0, viewCount = 1;
    public LinearLayout bottomAdContainer, fbAdContainer;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public RelativeLayout nativeAdView;
    public NativeAdLayout nativeAdLayout;
    public boolean receiverUnregistered=false, handlerCleared=false;

    public final void populateNativeAd(NativeAd nativeAd) {
        // Releases any earlier registration of this ad before its views are bound again below.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        // Each call adds another inflated panel to nativeAdLayout.
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing first leaves exactly one AdOptionsView in the container even if this method
        // runs more than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        int adVisibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, adVisibility, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed(){

        super.onBackPressed();
        HomePage.taskScreenOpen=false;
        if(sessionPrefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (countdownStarted) {
                        if(countDownTimer!=null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception e) { }
            }
            try {
                // The flag makes sure unregisterReceiver runs at most once, because unregistering
                // a receiver that is not registered throws IllegalArgumentException. onDestroy
                // checks the same flag.
                if(installReceiver!=null && receiverUnregistered==false){
                    receiverUnregistered=true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if(installHandler!=null && handlerCleared==false) {
                        handlerCleared=true;
                        installHandler = null;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_result_web_view);

        context=Cls8.this;
        sessionPrefs=new PrefsStore(context);
        networkChecker=new NetworkStatus(context);
        messageDialog=new LoadingDialog(context);
        apiClient=new AdRequester(context);
        deviceInfo=new DeviceInfo();

        progressBar =findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        bottomAdContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);

        if (extras != null) {
            if(sessionPrefs.isLogin()){
                // adType, adTask and secondsText are read only for logged-in users. Every later
                // use of them sits behind an isLogin check.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondsText = extras.getString("second");
            }
            targetUrl = extras.getString("urll");
            position = extras.getInt("pos");
        }


        if (isAssetPath(targetUrl)) {
            AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), targetUrl, webView);
        }
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // setWebContentsDebuggingEnabled exists from API 19 and is turned on only for debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        userId=sessionPrefs.getUserId();
        sessionKey = sessionPrefs.getUserName();
        appKey = sessionPrefs.getCount();
        requestKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionKey, "y1oI");
        // position of the task that this page counts for
        int totalTasks = AdUtils.basePosition(sessionPrefs);
        // Each count is passed into the next step, so these four calls must stay in this order.
        int clickTasks = AdUtils.offsetPosition(sessionPrefs, totalTasks);
        int installTasks = AdUtils.adjustPosition(sessionPrefs, clickTasks);
        taskPosition = AdUtils.finalPosition(sessionPrefs, installTasks);

        // The progress bar and timer are shown only when this page is the task currently being
        // counted; any other page hides the bar.
        if(sessionPrefs.isLogin() && position==taskPosition) {

            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
                // Cleared here so that a failure reported for an earlier view task does not carry
                // over. It is set again in reportEvent when the server rejects the view.
                HomePage.viewTaskFailed = false;
                if (countdownStarted == false) {
                    countdownStarted = true;
                    // secondsText must be a plain decimal integer, or parseInt throws
                    // NumberFormatException. The countdownStarted guard keeps this activity to at
                    // most one timer.
                    countdownSeconds = Integer.parseInt(secondsText);
                    startCountdown();
                }
            }
        }
        else {
            progressBar.setVisibility(View.GONE);
        }

        //ads
        if(networkChecker.isNetworkAvailable()) {
            if (sessionPrefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    // An empty placement code means no banner is created.
                    if(networkChecker.isNetworkAvailable() && sessionPrefs.getFbBannerCode().equalsIgnoreCase("") == false){
                        AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdContainer.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickListenerFour(Cls8.this));
                    }
                }
                else if (adType.equalsIgnoreCase("Full")) {
                    if(sessionPrefs.getFbInterCode().equalsIgnoreCase("") == false) {
                        interstitialAd = new InterstitialAd(Cls8.this, sessionPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new AdListener2(Cls8.this));
                        loadInterstitialAd();
                    }
                }
                else if (adType.equalsIgnoreCase("native")) {
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if (sessionPrefs.getFbNativeCode().equalsIgnoreCase("") == false) {
                        nativeAd = new NativeAd(Cls8.this, sessionPrefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdPanelListener(Cls8.this));
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Users who are not logged in get only the bottom banner, and only when a banner
                // code is stored.
                if (sessionPrefs.getFbBannerCode().equalsIgnoreCase("") == false) {
                    AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if(sessionPrefs.isLogin() && position==taskPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (countdownStarted) {
                        if(countDownTimer!=null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception e) { }
            }
            try {
                // This cleanup runs only for the counted task position, while onBackPressed runs
                // it whenever the user is logged in. The shared flags keep the two paths from
                // unregistering twice.
                if(installReceiver!=null && receiverUnregistered==false){
                    receiverUnregistered=true;
                    unregisterReceiver(installReceiver);
                    installReceiver=null;
                }
                try {
                    if(installHandler!=null && handlerCleared==false) {
                        handlerCleared=true;
                        installHandler = null;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // cancelOnResume is never set in this class. When it is true, returning to the screen
        // stops the countdown before onFinish can report the view.
        if (cancelOnResume && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }



    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private static boolean isAssetPath(String path) {
        if (path == null) {
            return true;
        }
        // Uri path segments come back decoded, so an encoded slash or backslash can hide inside
        // one segment; splitting each segment on both separators still finds a ".." part. A null
        // path counts as acceptable here.
        for (String segment : Uri.parse("file:///android_asset/" + path).getPathSegments()) {
            for (String part : segment.split("[/\\\\]")) {
                if ("..".equals(part)) {
                    return false;
                }
            }
        }
        return true;
    }


    public void showInterstitialDelayed() {
        // interstitialAd is created only for "Full" ads, so this call needs that branch to have
        // run first.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // The dialog stays up for 500 ms before it is dismissed and the ad is shown.
            AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageDialog.dialog.dismiss();
                    interstitialAd.show();
                    return;
                }
            },500);
        }
    }
    public void loadInterstitialAd() {
        if(networkChecker.isNetworkAvailable() && sessionPrefs.getFbInterCode().equalsIgnoreCase("") == false){
            // A second loadAd is skipped while an ad is already loaded.
            if(interstitialAd.isAdLoaded() == false) {
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            installHandler=new Handler(new SecondInstallSizeHandler(this));
            installReceiver=new InstallReceiver(installHandler);
            IntentFilter filter=new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            this.registerReceiver(installReceiver, filter);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    public final void startCountdown() {

        // The duration is countdownSeconds in milliseconds with one tick per second. For example,
        // "30" gives 30000 ms and about 30 onTick calls before onFinish.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                // Forces the bar to full before hiding it, in case the last tick came short of
                // 100.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        messageDialog.show2();
                        // The report is sent only when the network is available. Without a
                        // network, a toast is shown and nothing is retried.
                        reportEvent("", 0.0);
                        if(adTask.equalsIgnoreCase("view")){
                            Toast.makeText(context,"Done...",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"network is not available",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // progressTicks counts completed seconds; each tick passes ticks × 100 to the
                // progress update.
                progressTicks++;
                AdUtils.updateProgress(countdownSeconds, 1000, 1000, progressTicks * 100, progressBar);
            }

        };
        countDownTimer.start();
    }

    public void reportEvent(String value, double amount) {
        // The request key is hashed at send time, so it reflects the user id and user name read in
        // onCreate.
        String value0=sessionPrefs.md5(requestKey);
        HashMap<String, String> eventData= new HashMap<String, String>();
        eventData.put("MVqmRNZ", userId);
        eventData.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(eventData,"rfLKI", appKey,"WCZ",value0),"yyyy-MM-dd HH:mm:ss"));
        if(adTask.equalsIgnoreCase("view")){

            // View and click both send viewCount, which starts at 1, and blank the two amount
            // fields. Install sends installCount, which starts at 0, together with the given value
            // and amount.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(eventData,"9DCxAgvX","0",""),viewCount,eventData,"pgAGk0");
            eventData.put("b1gxa","");
            eventData.put("Yx2mHPjL","");
        }
        if(adTask.equalsIgnoreCase("click")){

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(eventData,"9DCxAgvX","2",""),viewCount,eventData,"pgAGk0");
            eventData.put("b1gxa","");
            eventData.put("Yx2mHPjL","");
        }
        if(adTask.equalsIgnoreCase("install")){

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(eventData,"9DCxAgvX","1",""),installCount,eventData,"pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(eventData,"b1gxa",value,""),amount,eventData,"Yx2mHPjL");
        }
        apiClient.sendRequest("today", eventData, deviceInfo.getDeviceId(context),
                sessionPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null response only dismisses the dialog. An empty response also shows no
                    // message.
                    if(response!=null) {
                        messageDialog.dialog.dismiss();
                        if(response.equalsIgnoreCase("")==false){
                            JSONObject jObject = new JSONObject(response);

                            if (adTask.equalsIgnoreCase("click")) {
                                if(jObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(jObject.getString("clas_d_msg"));
                                }
                                else{
                                    messageDialog.showToast(""+jObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if(jObject.getString("Success").equalsIgnoreCase("true")) {
                                    sessionPrefs.setSuccVideo(jObject.getString("clas_t_cnt"));
                                }
                                else{
                                    // Signals HomePage that this view was not credited.
                                    HomePage.viewTaskFailed=true;
                                    messageDialog.showToast(""+jObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if(jObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(""+jObject.getString("clas_d_msg"));
                                }
                                else{
                                    messageDialog.showToast(""+jObject.getString("clas_msg"));
                                }
                            }
                        }
                    }
                    else{
                        messageDialog.dialog.dismiss();
                    }
                }catch (Exception e){
                }
            }
        });

    }
}
