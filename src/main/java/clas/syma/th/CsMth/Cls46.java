/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user whose screen position
 * matches the task slot derived from stored settings, runs the given task. A "view" task starts a
 * countdown whose finish reports the result to the server, "click" only shows the progress bar,
 * and "install" hides it. onCreate reads the intent extras, builds a signing string from the
 * stored user id and name, and loads an Audience Network banner, interstitial or native ad as
 * adType selects. submitResult fills a parameter map for the task kind and sends it through
 * AdRequester, and its callback shows the server message and updates stored counts or
 * HomePage.viewTaskFailed. onBackPressed and onDestroy share one cleanup that cancels the timer
 * and unregisters the install receiver, with flags keeping each step to a single run.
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

import app.ads.AdListenerThree;
import app.ads.AdPopupInstallHandler;
import app.ads.InterstitialClickListenerD;
import app.ads.NativeAdPopupClickListener;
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

public class Cls46 extends AppCompatActivity
{
    /**
     * Task kind from the "ad_task" extra, compared case-insensitively with "view", "click" and
     * "install"; it is read only for a logged-in user.
     */
    public String adTask;
    /**
     * Slot computed from stored settings in onCreate; the task runs only when it equals position.
     */
    public int taskPosition;
    public CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds, parsed from secondsParam; startCountdown multiplies it by 1000
     * to get milliseconds.
     */
    public int timeLimit;
    public int position;
    public NetworkStatus networkChecker;
    public ProgressBar progressBar;
    public Context context;
    public String url;
    public WebView wv;
    /**
     * submitResult sends installCode for install tasks and viewCode for both view and click tasks.
     */
    public int installCode = 0;
    public int viewCode = 1;
    public PrefsStore settings;
    public LoadingDialog messageDialog;
    /**
     * Set just before startCountdown so onCreate starts the countdown at most once; the cleanup
     * paths cancel the timer only when this is true.
     */
    public boolean timerStarted = false;
    public String adType;
    public LinearLayout bannerContainer;
    /**
     * Built once in onCreate; submitResult sends its md5 with every request.
     */
    public String signKey;
    public String sessionKey;
    public InterstitialAd interstitialAd;
    public String secondsParam;
    /**
     * Number of onTick calls so far; the progress value passed on is this count times 100.
     */
    public int elapsedTicks = 0;
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    /**
     * When true, onResume cancels and drops the running countdown.
     */
    public boolean cancelTimerOnResume = false;
    public LinearLayout fbLayout;
    public boolean canPlay = true;
    public InstallReceiver packageReceiver;
    public String userId;
    public String userToken;
    public RelativeLayout nativeAdView;
    public Handler packageHandler;
    /**
     * These two flags let onBackPressed and onDestroy both run the cleanup without unregistering
     * the receiver twice, which Android rejects with IllegalArgumentException.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen; returning true marks the event handled.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        // Kept in a field because the anonymous timer and the request callback need the activity
        // context; every helper below gets this same context.
        context = this;
        settings =new PrefsStore(context);
        networkChecker=new NetworkStatus(context);
        messageDialog=new LoadingDialog(context);
        apiClient=new AdRequester(context);
        deviceInfo=new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        wv = findViewById(R.id.webview3);

        // Without extras, url, position and the task fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        bannerContainer = findViewById(R.id.bottom_ads);
        fbLayout = findViewById(R.id.fb_layout);

        if (extras != null)
        {
            // Task details are read only for a logged-in user, while url and position are read in
            // every case.
            if(settings.isLogin())
            {
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondsParam = extras.getString("second");
            }
            url = extras.getString("urll");

            position = extras.getInt("pos");
        }

        // The asset-folder prefix and url go to AdUtils.appendAndLoad together with wv, so the
        // page always comes from bundled assets.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, wv);
        wv.getSettings().setDisplayZoomControls(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Remote WebView debugging needs API 19 or later, and it is turned on only when the
        // manifest marks the app debuggable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        userId=settings.getUserId();
        userToken=settings.getUserName();
        sessionKey=settings.getCount();

        // Joins InstallReceiver.hashPrefix, the user id, a fixed part, the stored user name and
        // another fixed part; submitResult hashes the result for each request.
        signKey=AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userToken, "y1oI");
        // Position of the current task, derived from the stored slots
        int baseSlot = AdUtils.basePosition(settings);
        int offsetSlot = AdUtils.offsetPosition(settings, baseSlot);
        int shiftSlot = AdUtils.adjustPosition(settings, offsetSlot);
        taskPosition = AdUtils.finalPosition(settings, shiftSlot);
        // Only the screen whose position equals taskPosition runs a task; for example position 3
        // with taskPosition 3 enters the else branch, while position 2 or a logged-out user only
        // hides the bar.
        if (!settings.isLogin() || position != taskPosition)
        {
            progressBar.setVisibility(View.GONE);
        }
        else {
            // The three checks are separate ifs, so a task string matching none of them leaves the
            // bar as the layout defines it.
            if (adTask.equalsIgnoreCase("install"))
            {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click"))
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedTicks);
            }
            if (adTask.equalsIgnoreCase("view"))
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(elapsedTicks);
                // Cleared before the new attempt; the submitResult callback sets it back to true
                // when the server rejects the view.
                HomePage.viewTaskFailed = false;
                if (!timerStarted)
                {
                    timerStarted = true;
                    // Integer.parseInt throws NumberFormatException if the "second" extra is
                    // missing or not a number; "30" gives a 30-second countdown.
                    timeLimit = Integer.parseInt(secondsParam);

                    startCountdown();
                }
            }
        }
        // Ads load only while the network is available; logged-in users get the kind named by
        // adType, and everyone else always gets a banner without a listener.
        if(networkChecker.isNetworkAvailable()) {
            if (settings.isLogin()) {
                if (adType.equalsIgnoreCase("Banner"))
                {
                    if (networkChecker.isNetworkAvailable())
                    {
                        // An empty code from settings means no ad of that kind is set up, so no
                        // view is created.
                        if(!settings.getFbBannerCode().equalsIgnoreCase(""))
                        {
                            AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bannerContainer.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new AdListenerThree(Cls46.this));
                        }
                    }
                }
                else if (adType.equalsIgnoreCase("Full"))
                {
                    if (!settings.getFbInterCode().equalsIgnoreCase(""))
                    {
                        // The listener is attached before loading so load events reach
                        // InterstitialClickListenerD; showInterstitialAd displays the ad once it
                        // has loaded.
                        interstitialAd = new InterstitialAd(this, settings.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialClickListenerD(Cls46.this));
                        loadInterstitialAd();
                    }
                }
                else if (adType.equalsIgnoreCase("native"))
                {
                    // The native container becomes visible before the ad loads; populateNativeAd
                    // fills it with a loaded ad.
                    fbLayout.setVisibility(View.VISIBLE);
                    if(!settings.getFbNativeCode().equalsIgnoreCase(""))
                    {
                        nativeAd = new NativeAd(this, settings.getFbNativeCode());

                        NativeAdPopupClickListener listener=new NativeAdPopupClickListener(this);
                        nativeAd.setAdListener(listener);
                        nativeAd.loadAd();
                    }
                }
            }
            else
            {
                if(!settings.getFbBannerCode().equalsIgnoreCase(""))
                {
                    AdView adView = new AdView(this, settings.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bannerContainer.addView(adView);
                    adView.loadAd();
                }
            }

        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity, so onDestroy follows, and the flags below
        // stop its cleanup from repeating these steps.
        super.onBackPressed();

        // Cleared here so HomePage can tell the task screen has been left.
        HomePage.taskScreenOpen=false;

        if(settings.isLogin())
        {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click"))
            {
                try {

                    // Any error from cancelling is ignored; nulling the timer makes the later pass
                    // in onDestroy skip it.
                    if (timerStarted && countDownTimer != null)
                    {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ee) {
                }
            }
            try {
                if (packageReceiver != null && !receiverUnregistered)
                {
                    // The flag is set before the call, so even when unregisterReceiver throws, a
                    // later pass will not retry it.
                    receiverUnregistered = true;
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
                try {
                    if (packageHandler != null && !handlerReleased)
                    {
                        handlerReleased = true;
                        packageHandler = null;
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Returning to the screen with the flag set stops the countdown, so onFinish never reports
        // the task.
        if(cancelTimerOnResume)
        {
            if(countDownTimer!=null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    public void showInterstitialAd()
    {
        // Nothing is shown once the activity is finishing or while the ad is not loaded yet.
        if (!isFinishing())
        {
            if(interstitialAd.isAdLoaded()) {
                // The handler comes from messageDialog; after 500 ms the dialog is dismissed first
                // and the ad is then shown.
                android.os.Handler handler= AdUtils.newLoaderHandler(messageDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);

            }
        }
    }

    /**
     * Reloads only with network, a configured code and no ad already loaded, so repeated calls
     * never discard a loaded ad; interstitialAd must already exist, and only the "Full" branch of
     * onCreate creates it.
     */
    public void loadInterstitialAd()
    {
        if(networkChecker.isNetworkAvailable()) {
            if (!settings.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(settings.isLogin())
        {
            // Unlike onBackPressed, this cleanup runs only on the task screen, where position
            // matches taskPosition.
            if(position == taskPosition)
            {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click"))
                {
                    try {

                        if (timerStarted && countDownTimer != null)
                        {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception ee) {
                    }
                }
                try {
                    if (packageReceiver != null && !receiverUnregistered)
                    {
                        receiverUnregistered = true;
                        unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }
                    try {
                        if (packageHandler != null && !handlerReleased)
                        {
                            handlerReleased = true;
                            packageHandler = null;
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Listens for package added and install broadcasts; the "package" data scheme is needed
     * because these broadcasts carry a package URI, and without it the filter matches none of
     * them. InstallReceiver passes events to a Handler backed by AdPopupInstallHandler, and the
     * cleanup in onBackPressed and onDestroy later unregisters it; any failure here is only
     * printed.
     */
    public final void registerPackageReceiver()
    {
        try {
            packageHandler =new Handler(new AdPopupInstallHandler(this));
            packageReceiver =new InstallReceiver(packageHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            intentFilter.addDataScheme("package");
            registerReceiver(packageReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown()
    {
        // Total time is timeLimit * 1000 ms with a tick every 1000 ms, so timeLimit 30 gives 30000
        // ms and up to 30 ticks.
        countDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
            @Override
            public void onFinish()
            {
                // The bar is set full and then hidden; the empty id and 0.0 amount are sent
                // because only install tasks use those values.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable())
                    {
                        // The dialog shown here is dismissed by the submitResult callback once a
                        // response arrives.
                        messageDialog.show2();
                        submitResult("", 0.0);
                        if (adTask.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                // After 3 ticks the value passed is 300, together with timeLimit and the 1000 ms
                // interval, to AdUtils.updateProgress.
                elapsedTicks++;
                AdUtils.updateProgress(timeLimit, 1000, 1000, elapsedTicks * 100, progressBar);
            }
        }.start();
    }

    /**
     * Sends the task result; cId and cAmount fill their keys only for install, while view and
     * click send empty strings there.
     */
    public void submitResult(final String cId, final double cAmount)
    {
        // The md5 of signKey goes out with the user id, session key and a timestamp formatted as
        // "yyyy-MM-dd HH:mm:ss".
        String KeyVal=settings.md5(signKey);
        HashMap<String,String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", sessionKey, "WCZ", KeyVal), "yyyy-MM-dd HH:mm:ss"));
        // The task kind is sent as the code "0" for view, "2" for click and "1" for install under
        // the same key.
        if (adTask.equalsIgnoreCase("view"))
        {
            // view...
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCode, params, "pgAGk0");

            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click"))
        {
            // click...
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCode, params, "pgAGk0");

            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if(adTask.equalsIgnoreCase("install"))
        {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCode, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", cId, ""), cAmount, params, "Yx2mHPjL");
        }

        // Posts to the "today" endpoint with the device id and settings.getOthers(); the callback
        // decides what the user sees.
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), settings.getOthers(), new ResultCallback()
        {
            @Override
            public void onResult(String result)
            {
                try {

                    // A null or empty result only dismisses the dialog, so nothing is parsed or
                    // shown.
                    if (result != null)
                    {
                        messageDialog.dialog.dismiss();
                        if(!result.equalsIgnoreCase(""))
                        {
                            // "Success" is read as a string and compared with "true"; a missing
                            // key or malformed JSON throws, and the catch below ignores it after
                            // the dialog is already gone.
                            JSONObject jObj = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click"))
                            {
                                String status=jObj.getString("Success");
                                if(status.equalsIgnoreCase("true")) {
                                    messageDialog.showToast(jObj.getString("clas_d_msg"));
                                }else{
                                    messageDialog.showToast(""+jObj.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view"))
                            {
                                String status=jObj.getString("Success");
                                if(status.equalsIgnoreCase("true")){
                                    // A successful view stores the server's clas_t_cnt value
                                    // through setSuccVideo.
                                    settings.setSuccVideo(jObj.getString("clas_t_cnt"));
                                }else{
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast(""+jObj.getString("clas_msg"));
                                }
                            }
                            if(adTask.equalsIgnoreCase("install"))
                            {
                                String status=jObj.getString("Success");
                                if(status.equalsIgnoreCase("true")) {
                                    messageDialog.showToast(""+jObj.getString("clas_d_msg"));
                                }else{
                                    messageDialog.showToast(""+jObj.getString("clas_msg"));
                                }
                            }
                        }
                    }
                    else
                    {
                        messageDialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public final void populateNativeAd(NativeAd ad)
    {
        // Releases any view the ad was registered with earlier before it is bound to the newly
        // inflated one.
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the returned
        // RelativeLayout is the inflated root and not the container.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Clearing first keeps a single AdOptionsView in the choices container, placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        boolean hasText = AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // When bindNativeAdText returns false, the call-to-action is set INVISIBLE, which keeps
        // its space in the layout.
        int cta = !hasText ? View.INVISIBLE
                : View.VISIBLE;
        List<View> clickables = AdUtils.bindCallToAction(
                nativeAdCallToAction, cta, ad, sponsoredLabel,
                nativeAdTitle);
        // Register the collected views and the CTA button for clicks.
        clickables.add(nativeAdCallToAction);
        // The media view and icon are passed separately from the clickable list, which now holds
        // the views returned by bindCallToAction plus the call-to-action button.
        ad.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickables);
    }
}
