/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user whose list position
 * matches a position worked out from stored preferences, runs an ad task named in the launch
 * extras: view, click or install. onCreate reads the extras, loads the page, and picks a banner,
 * interstitial or native ad from the ad kind. For a view task it also starts a countdown that
 * drives the progress bar. When the countdown ends, or when reportAction is called with an install
 * size and rating, a signed form is posted and the JSON reply decides which toast appears or which
 * count is stored. The timer, the install receiver and its handler are released on back press or
 * destroy, and flags make sure only the first of the two paths does it.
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

import app.ads.InterstitialClickListener3;
import app.ads.InterstitialAdListener2;
import app.ads.NativeAdClickListenerCls29;
import app.ads.InstallSizeHandlerCls29;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;

import shared.gen.outline.calls.AdUtils;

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

/**
 * Every field is public, so the listener and handler objects built with this activity as an
 * argument can read and change them.
 */
public class Cls29 extends AppCompatActivity {
    public CountDownTimer countDownTimer;
    public Context context;
    public LoadingDialog loadingDialog;
    public PrefsStore appPrefs;
    public InstallReceiver installReceiver;
    public NetworkStatus networkChecker;
    public AdRequester apiClient;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout fbAdContainer;
    public LinearLayout bottomAdContainer;
    public InterstitialAd interstitialAd;
    public DeviceInfo deviceInfo;
    public WebView webView;
    public ProgressBar progressBar;
    public String url;
    public int position;

    public String userId;
    public String sessionToken;
    public String clientKey;
    public String adType, adTask, durationText;
    public String signedKey;
    /**
     * durationSeconds is parsed from durationText. targetPosition is the result of the four-step
     * AdUtils chain in onCreate.
     */
    public int durationSeconds, targetPosition;
    public boolean timerStarted = false;
    public boolean timerAllowed = true;
    /**
     * Counts onTick calls. The count is multiplied by 100 before it goes to updateProgress.
     */
    public int progressTicks = 0;
    /**
     * Starts false. Once it is true, the next onResume cancels and drops the countdown.
     */
    public boolean cancelTimerOnResume = false;
    /**
     * installCode is sent with install reports, while actionCode (1) is sent with view and click
     * reports.
     */
    public int installCode = 0;
    public int actionCode =1;
    /**
     * These two flags let onBackPressed and onDestroy each try the same cleanup while only the
     * first one acts. Unregistering a receiver twice throws IllegalArgumentException.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;
    public RelativeLayout nativeAdView;
    public Handler installHandler;
    /**
     * Order matters here: the helpers and views are set up first, then the extras are read, then
     * the page is loaded, then the key and target position are built. The progress and timer setup
     * comes last, followed by the ad choice. The task-specific steps depend on the fields filled
     * in by the earlier ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;
        appPrefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        loadingDialog =  new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle b = getIntent().getExtras();
        bottomAdContainer = findViewById(R.id.bottom_ads);
        fbAdContainer = findViewById(R.id.fb_layout);

        // The extras are read only when a Bundle was passed. The ad kind, task and duration are
        // read only for a logged-in user; url and position are read for everyone.
        if (b != null) {
            if(appPrefs.isLogin()) {
                adType      = AdUtils.readAdExtras(b, "ad_id", "ad_from", "ad_type");
                adTask     = b.getString("ad_task");
                durationText = b.getString("second");
            }
            url = b.getString("urll");
            position = b.getInt("pos");
        }

        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView content is turned on only when the app is built as
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // These stored values fill the report form and feed the signing key built next.
        userId = appPrefs.getUserId();
        sessionToken = appPrefs.getUserName();
        clientKey = appPrefs.getCount();

        // The key is built once here from a fixed prefix, the user id and the session token.
        // reportAction hashes it with md5 again on each request.
        signedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"),
                sessionToken, "y1oI");

        // Each step takes the previous result, and the task UI below runs only when the final
        // value equals the position from the extras.
        int base = AdUtils.basePosition(appPrefs);
        int step =AdUtils.offsetPosition(appPrefs, base);
        int shift = AdUtils.adjustPosition(appPrefs, step);
        targetPosition = AdUtils.finalPosition(appPrefs, shift);

        // for progress hide
        if(appPrefs.isLogin() && position == targetPosition) {
            // Install tasks hide the bar and start no timer here.
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            // A click task shows the bar at the current tick count, which is 0 at this point, but
            // starts no timer.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
            }

            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressTicks);
                HomePage.viewTaskFailed = false;

                // timerStarted stops a second countdown from starting. durationText must be a
                // whole number of seconds: "30" gives a 30 s timer, while a non-numeric value
                // makes parseInt throw NumberFormatException.
                if (!timerStarted) {
                    timerStarted = true;
                    durationSeconds = Integer.parseInt(durationText);
                    startCountdown();
                }
            }
        }else {
            progressBar.setVisibility(View.GONE);
        }
        //End of progress hide

        if(networkChecker.isNetworkAvailable()){
            // A logged-in user gets one of three formats, matched case-insensitively against the
            // ad kind; any other kind shows no ad. A user who is not logged in always gets a
            // banner when a banner code is stored.
            if(appPrefs.isLogin()) {
                if(adType.equalsIgnoreCase("Banner")) {
                    if(networkChecker.isNetworkAvailable()){
                        if(!appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                            // An empty stored code means no ad object is created at all.
                            AdView adView = new AdView(this, appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            bottomAdContainer.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new InterstitialClickListener3(this));
                        }
                    }
                }else if(adType.equalsIgnoreCase("Full")){
                    if(!appPrefs.getFbInterCode().equalsIgnoreCase("")) {
                        // The interstitial is only loaded here. showInterstitialAd displays it
                        // later, and only once it reports that it has loaded.
                        interstitialAd = new InterstitialAd(this, appPrefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdListener2(this));
                        loadInterstitialAd();
                    }
                }else if(adType.equalsIgnoreCase("native")) {
                    // The container is made visible before the ad loads. showNativeAd fills it in
                    // later.
                    fbAdContainer.setVisibility(View.VISIBLE);
                    if(!appPrefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, appPrefs.getFbNativeCode());
                        nativeAd.setAdListener(new NativeAdClickListenerCls29(this));
                        nativeAd.loadAd();
                    }
                }
            }else{
                if(!appPrefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView = new AdView(this, appPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }

    /**
     * Finishing here skips the back-press cleanup. onDestroy then does the release only when the
     * position matches.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return  true;
    }

    /**
     * Clears HomePage.taskScreenOpen, cancels the countdown for view and click tasks, and then
     * releases the receiver and handler if onDestroy has not already done so.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (appPrefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }

            // BroadcastReceiver unregister শুধুমাত্র একবার
            try {
                // The flag is set before unregistering, so even if unregisterReceiver throws,
                // onDestroy will not try again.
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null; // onDestroy এ আর চেষ্টা করবে না
                }
                // Handler release if needed
                try {
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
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
     * The countdown is cancelled on resume only when cancelTimerOnResume is set. Otherwise it
     * keeps running while the activity returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(cancelTimerOnResume && countDownTimer !=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Cleanup runs only for a logged-in user at the target position, and the flags cause it to
     * skip anything onBackPressed already released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appPrefs.isLogin() && position == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }

            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (installHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        installHandler = null;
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
     * unregisterView first clears any earlier binding of this ad. The method then inflates the
     * layout into the container, adds the AdChoices view, binds the text, and registers the media,
     * icon and clickable views with the ad.
     */
    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Cls29.this);
        // Inflate the Ad view.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls29.this, nativeAd, nativeAdLayout);
        // Clearing the container first means repeated calls leave exactly one AdOptionsView at
        // index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        boolean hasAllFields = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // When bindNativeAdText returns false, the call-to-action is made INVISIBLE, which keeps
        // its layout space but hides it.
        int visible = !hasAllFields ? View.INVISIBLE : View.VISIBLE;

        // Create the clickable views list
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, visible, nativeAd, sponsoredLabel, nativeAdTitle);
        // The button is appended to whatever list bindCallToAction returns, so it is always among
        // the registered clickable views.
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Nothing happens if the activity is finishing or the ad has not loaded. Otherwise, after a
     * 500 ms delay, the loader dialog is dismissed first and then the ad is shown. interstitialAd
     * must be non-null, and onCreate sets it only for a "Full" ad with a stored code.
     */
    public void showInterstitialAd() {
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            Handler handler = AdUtils.newLoaderHandler(loadingDialog);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    /**
     * Loads only when there is a network, a stored interstitial code, and the ad is not already
     * loaded. This avoids a second load of the same ad.
     */
    public void loadInterstitialAd() {
        if(networkChecker.isNetworkAvailable()){
            if(!appPrefs.getFbInterCode().equalsIgnoreCase("")) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }
        }
    }

    /**
     * Received install events go to a Handler backed by InstallSizeHandlerCls29. Package
     * broadcasts carry package: URIs, so without the "package" data scheme the filter would match
     * none of them. If an exception occurs it is printed, and the fields may be left partly set.
     */
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new InstallSizeHandlerCls29(this));

            installReceiver = new InstallReceiver(installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void startCountdown() {
        // The duration is converted to milliseconds with one tick per second, so 30 s gives 30000
        // ms and about one tick per second.
        countDownTimer = new CountDownTimer((durationSeconds * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                AdUtils.updateProgress(durationSeconds, 1000, 1000, progressTicks * 100, progressBar);
            }

            @Override
            public void onFinish() {
                // On finish the bar is forced to 100 and hidden, however many ticks actually
                // arrived.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (networkChecker.isNetworkAvailable()) {
                        // The loader is shown before the request is sent, and the reply callback
                        // dismisses it.
                        loadingDialog.show2();
                        // View and click reports pass an empty size and a zero rating.
                        reportAction("",0);
                        if(adTask.equalsIgnoreCase("view")){
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Builds the form from the user id, client key, hashed key and a timestamp, then adds task
     * fields and sends it to "today". The codes are "0" for view, "2" for click and "1" for
     * install. View and click send actionCode with empty size and rating fields, while install
     * sends installCode with the given size and rating.
     */
    public void reportAction(final String installSizeParam, final double userRating) {

        // This local variable shadows the field, so the form carries the md5 of the stored key and
        // not the key itself.
        String signedKey = appPrefs.md5(this.signedKey);

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("MVqmRNZ", userId);
        // The timestamp comes from AdUtils.putPairsAndTime and is formatted as yyyy-MM-dd
        // HH:mm:ss.
        postData.put("LdJs", AdRequester.formatDate(
                AdUtils.putPairsAndTime(postData, "rfLKI", clientKey, "WCZ", signedKey), "yyyy-MM-dd HH:mm:ss"));

        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "0", ""), actionCode, postData, "pgAGk0");
            postData.put("b1gxa", "");
            postData.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "2", ""), actionCode, postData, "pgAGk0");
            postData.put("b1gxa", "");
            postData.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(postData, "9DCxAgvX", "1", ""), installCode, postData, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(postData, "b1gxa", installSizeParam, ""), userRating, postData, "Yx2mHPjL");
        }

        // A null result only dismisses the loader. An empty string dismisses it and does nothing
        // more. Otherwise "Success" is read as a string and compared with "true". Any JSON error
        // is swallowed, and by then the loader has already been dismissed.
        apiClient.sendRequest("today", postData, deviceInfo.getDeviceId(context), appPrefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {

                    if (result != null) {
                        loadingDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject r = new JSONObject(result);
                            if (adTask.equalsIgnoreCase("click")) {
                                if (r.getString("Success").equalsIgnoreCase("true")) {

                                    loadingDialog.showToast( r.getString("clas_d_msg") );
                                } else {
                                    loadingDialog.showToast("" + r.getString("clas_msg") );
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (r.getString("Success").equalsIgnoreCase("true")) {
                                    // On success the returned count is stored. On failure
                                    // HomePage.viewTaskFailed is set to true; onCreate had cleared
                                    // it when the view task started.
                                    appPrefs.setSuccVideo(r.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + r.getString("clas_msg") );
                                }
                            }
                            // Install replies show the success or failure message from the reply
                            // and change no stored state.
                            if (adTask.equalsIgnoreCase("install")) {
                                if (r.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + r.getString("clas_d_msg") );
                                } else {
                                    loadingDialog.showToast("" + r.getString("clas_msg") );
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();

                    }
                } catch (Exception ignored) {

                }
            }
        });
    }


}
