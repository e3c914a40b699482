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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.AdPanelListener;
import app.ads.FifthNativeAdClickListener;
import app.ads.InstallSizeHandlerFour;
import app.ads.InterstitialTimerListener;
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import shared.gen.outline.calls.AdUtils;

/**
 * Task screen. It loads an asset page in a WebView and shows an Audience Network ad chosen by
 * ad_type. For logged-in users whose pos equals expectedPos, it runs the view, click or install
 * task and reports it to "today".
 */
public class Cls1 extends AppCompatActivity {
public ProgressBar progressBar;
public WebView webView;
public String url,adType,adTask,token,userId,sameToken,secondParam,hashKey;
public int pos;
public int expectedPos;

public Context context;
public LoadingDialog loader;
public DeviceInfo adHelper;
public NetworkStatus networkChecker;
public PrefsStore prefs;
public AdRequester apiClient;
public CountDownTimer timer;
    public boolean timerStarted = false;
    public int totalSeconds;
    public boolean isActive = true;
    public int progressTicks = 0;
    public boolean paused = false;
    public int installAction=0,viewAction=1;
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;
    public LinearLayout bottomAdsContainer,fbAdsContainer;
    public InstallReceiver packageReceiver;
    public Handler handler;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdView;
    public InterstitialAd interstitialAd;

    public NativeAd nativeAd;

    /**
     * Accepts a path only if no segment of its decoded form is "..", so the URL cannot leave
     * android_asset. Percent escapes are decoded and backslashes count as separators before the
     * check. For example, "a%5C%2E%2E%5Cx" decodes to "a/../x" and is rejected, while
     * "pages/t.html" passes. A null path returns true.
     */
    private static boolean staysInAssets(String path) {
        if (path == null) {
            return true;
        }
        String encodedPath = Uri.parse("file:///android_asset/" + path).getEncodedPath();
        if (encodedPath == null) {
            return false;
        }
        String decoded = Uri.decode(encodedPath).replace('\\', '/');
        for (String segment : decoded.split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unregisters the ad's earlier views before binding it to newly inflated ones.
     */
    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);


        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        // Inflated with attachToRoot false, so the view is added here explicitly, once.
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptions view to the ad choices container.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // removeAllViews comes first so repeated calls leave a single options view.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Bind the ad texts and build the list of clickable views
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE,
                nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the views to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }
    /**
     * Back always closes the screen and clears taskScreenOpen. The timer, receiver and handler are
     * released only when logged in. onDestroy repeats the release, and the receiverUnregistered
     * and handlerReleased flags make the second pass do nothing.
     */
    @Override
    public void onBackPressed() {
    super.onBackPressed();
        HomePage.taskScreenOpen=false;
    if(prefs.isLogin()) {
        if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
            try {
                // Cancelling the timer stops onFinish from reporting the task after the user has
                // left.
                if (timerStarted && timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception e) {

            }
        }

        try {
            if (packageReceiver != null && !receiverUnregistered) {
                // The flag is set before unregisterReceiver, so even if that call throws, no
                // second unregister is attempted.
                receiverUnregistered = true;
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);
        context=this;
        prefs=new PrefsStore(context);
        networkChecker=new NetworkStatus(context);
        loader=new LoadingDialog(context);
        apiClient=new AdRequester(context);
        adHelper=new DeviceInfo();
        progressBar=findViewById(R.id.progressBar1);
this.webView=findViewById(R.id.webview3);

Bundle bundle=getIntent().getExtras();
bottomAdsContainer=findViewById(R.id.bottom_ads);
fbAdsContainer=findViewById(R.id.fb_layout);
if(bundle != null)
{
// Ad type, task and duration are read from the extras only for logged-in users. url and pos are
// read for everyone.
if(prefs.isLogin()){
    adType=AdUtils.readAdExtras(bundle,"ad_id","ad_from","ad_type");
    adTask=bundle.getString("ad_task");
    secondParam=bundle.getString("second");

}
    url = bundle.getString("urll");
    pos=bundle.getInt("pos");

}
        // Only a path that stays inside android_asset is loaded. Otherwise the WebView is left
        // empty.
        if (staysInAssets(url)) {
            AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        }

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = prefs.getUserId();
        token= prefs.getUserName();
        sameToken =prefs.getCount();
         // hashKey combines hashPrefix, userId and token with fixed pieces. sendEvent sends its
         // md5.
         hashKey= AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), token, "y1oI");
        int basePos = AdUtils.basePosition(prefs);
        int offsetPos = AdUtils.offsetPosition(prefs, basePos);
        int adjustedPos = AdUtils.adjustPosition(prefs, offsetPos);
        // expectedPos is derived from prefs in four steps. The task runs only when the intent's
        // pos equals it, and onDestroy checks the same condition.
        expectedPos = AdUtils.finalPosition(prefs, adjustedPos);
        if(prefs.isLogin()&&pos==expectedPos){

        if(adTask.equalsIgnoreCase("install")){

            progressBar.setVisibility(View.GONE);
        }
        if(adTask.equalsIgnoreCase("click")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressTicks);
        }
        if(adTask.equalsIgnoreCase("view")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressTicks);
        HomePage.viewTaskFailed = false;
            // Allows one countdown per instance. "second" must be a decimal integer string: null
            // or other text makes parseInt throw NumberFormatException out of onCreate.
            if (!timerStarted) {
                timerStarted = true;
                totalSeconds = Integer.parseInt(secondParam);
                startCountdown();
            }

        }
        }
        else {
            progressBar.setVisibility(View.GONE);
        }

        if(networkChecker.isNetworkAvailable()) {

            if (prefs.isLogin()) {

                // Logged-in users get the ad type named in the extras. Logged-out users get a
                // banner whenever a banner id is stored.
                if(adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                if(!prefs.getFbBannerCode().equalsIgnoreCase("")){
                        // Instantiate an AdView object.
                        AdView adView = new AdView(this,prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                        // Add the ad view to your activity layout
                        bottomAdsContainer.addView(adView);
                        adView.loadAd();

                        adView.setAdListener(new AdPanelListener(this));
                        }
                    }
                }
                else if(adType.equalsIgnoreCase("Full")){
                    if(!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialTimerListener(this));
                        // loadInterstitial does not request again if the ad is already loaded.
                        loadInterstitial();
                    }

                }
                else if(adType.equalsIgnoreCase("native")){
                    fbAdsContainer.setVisibility(View.VISIBLE);
                    if(!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        // Instantiate a NativeAd object.
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        nativeAd.setAdListener(new FifthNativeAdClickListener(this));
                        nativeAd.loadAd();
                    }

                }

            }
            else{
                if(!prefs.getFbBannerCode().equalsIgnoreCase("")){
                AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsContainer.addView(adView);
                adView.loadAd();
                }

            }


        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(prefs.isLogin()&&pos==expectedPos) {


            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception e) {

                }
            }

            try {
                if (packageReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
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

    @Override
    public void onResume() {
        super.onResume();
        // When paused is set, resuming cancels the countdown, so onFinish never runs and the task
        // is not reported.
        if (paused&&timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


/**
 * The ad is shown only while the activity is not finishing and once it has loaded. The 500 ms
 * delay keeps the loader visible before the ad covers it.
 */
public void showInterstitial() {
    if (!isFinishing()) {
        if (interstitialAd.isAdLoaded()) {
            Handler handler1=AdUtils.newLoaderHandler(loader);
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.dialog.dismiss();
                    interstitialAd.show();
                }
            },500);

        }

    }
}
    /**
     * interstitialAd must already exist. Loading is skipped with no network, an empty interstitial
     * id, or an ad that is already loaded.
     */
    public void loadInterstitial() {
        if(networkChecker.isNetworkAvailable()) {
            if(!prefs.getFbInterCode().equalsIgnoreCase("")){
                if (!interstitialAd.isAdLoaded()) {
        interstitialAd.loadAd();
                }
        }
        }
    }

/**
 * The "package" data scheme is needed because package-added broadcasts carry a package: URI, and a
 * filter without a scheme does not match them.
 */
public final void registerInstallReceiver(){
    try {
        handler = new Handler(new InstallSizeHandlerFour(this));
        packageReceiver = new InstallReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");

        registerReceiver(packageReceiver, filter);
    }catch(Exception ex){
        ex.printStackTrace();
    }
}
    /**
     * Counts down totalSeconds at one tick per second. For example, second = 30 gives
     * CountDownTimer(30000, 1000).
     */
    public final void startCountdown() {
        // Start countdown (1000ms = 1s ticks)
        timer= new CountDownTimer(totalSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // progressTicks rises by one per tick, so the value passed to updateProgress grows
                // by 100 each second: 100, 200, 300 and so on.
                progressTicks++;
                AdUtils.updateProgress(totalSeconds, 1000, 1000, progressTicks*100, progressBar);

            }

            @Override
            public void onFinish() {
                // Progress is set to 100 here so the bar ends full even if the last tick did not
                // reach it.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {

                    if (networkChecker.isNetworkAvailable()) {

                        // The loader is shown before the report is sent, and the response callback
                        // dismisses it.
                        loader.show2();
                        sendEvent("", 0);
                        if (adTask.equalsIgnoreCase("view")){
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(Cls1.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Reports a finished task to "today". Task codes for 9DCxAgvX are view "0", install "1" and
     * click "2". pgAGk0 is viewAction (1) for view and click, and installAction (0) for install.
     * price and amount are sent only for install, and amount is sent as double text, e.g. 0
     * becomes "0.0".
     */
    public void sendEvent(String price,double amount){
        String s=prefs.md5(hashKey);

        HashMap<String,String> postDataParams=new HashMap<>();
        postDataParams.put("MVqmRNZ", userId);
        postDataParams.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(postDataParams, "rfLKI", sameToken, "WCZ", s), "yyyy-MM-dd HH:mm:ss"));
        if (adTask.equalsIgnoreCase("view")) {
            postDataParams.put("9DCxAgvX", "0");
            postDataParams.put("pgAGk0", viewAction + "");
            postDataParams.put("b1gxa", "");
            postDataParams.put("Yx2mHPjL", "");

        }
        if (adTask.equalsIgnoreCase("click")) {
            postDataParams.put("9DCxAgvX", "2");
            postDataParams.put("pgAGk0", viewAction + "");
            postDataParams.put("b1gxa", "");
            postDataParams.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {

            postDataParams.put("9DCxAgvX", "1");
            postDataParams.put("pgAGk0", installAction + "");
            postDataParams.put("b1gxa", price);
            postDataParams.put("Yx2mHPjL",amount+ "");
        }
        apiClient.sendRequest("today", postDataParams, adHelper.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {

                    if (result != null) {
                        loader.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject mmObject = new JSONObject(result);
                            // Each task type reads its own keys from the response. A failed view
                            // also sets HomePage.viewTaskFailed, which onCreate cleared when the
                            // view task started.
                            if (adTask.equalsIgnoreCase("click")) {
                                if (mmObject.getString("Success").equalsIgnoreCase("true")) {
                                    loader.showToast(mmObject.getString("clas_d_msg"));
                                }
                                else{
                                    loader.showToast(""+mmObject.getString("clas_msg"));

                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (mmObject.getString("Success").equalsIgnoreCase("true")) {
                                    prefs.setSuccVideo(mmObject.getString("clas_t_cnt"));
                                }
                                else{
                                    HomePage.viewTaskFailed=true;
                                    loader.showToast(""+mmObject.getString("clas_msg"));

                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (mmObject.getString("Success").equalsIgnoreCase("true")) {
                                    loader.showToast(""+mmObject.getString("clas_d_msg"));
                                }
                                else{
                                    loader.showToast(""+mmObject.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        // A null result still dismisses the loader shown before the request.
                        loader.dialog.dismiss();

                    }

                } catch (Exception e) {

                }
            }
        });

    }
}
