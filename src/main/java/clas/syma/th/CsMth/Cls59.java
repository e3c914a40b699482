/*
 * Loads a page from the app's assets into a WebView, shows a Facebook Audience Network banner,
 * interstitial or native ad, and runs a timed ad task for a logged-in user. onCreate reads the
 * intent extras and derives randomNumber from stored preferences. The task runs only when the
 * page's position equals randomNumber. For a "view" task, startCountdown fills the progress bar,
 * and its onFinish calls submitAction, whose server reply sets prefs values or the static
 * HomePage.viewTaskFailed flag. onBackPressed and onDestroy share the cleanup of the timer,
 * install receiver and handler. The receiverUnregistered and handlerReleased flags make sure that
 * cleanup runs once, whichever of the two comes first.
 */
package clas.syma.th.CsMth;

import android.content.Context;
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

import app.ads.AdClickListenerCls59;
import app.ads.InstallProgressHandler4;
import app.ads.InterstitialAdWatcher;
import app.ads.NativeAdLogger;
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
 * The activity state is held in public fields, so the ad listener classes built with this activity
 * in onCreate can reach it.
 */
public class Cls59 extends AppCompatActivity {

    public ProgressBar progressBar;

    public WebView webView;
    public Context context;
    public String url;
    public String username;
    /**
     * Read from the "pos" extra. It is compared with randomNumber to decide whether this page runs
     * the task; it stays 0 when there are no extras.
     */
    public int position;
    public String userId;
    public String count;
    /**
     * Built once in onCreate from the hash prefix, user id, username and two fixed strings.
     * submitAction sends it only in hashed form.
     */
    public String saltedKey;

    /**
     * adType and adTask are set only when the user is logged in, so every use of them sits behind
     * a prefs.isLogin() check.
     */
    public String adType;
    public String adTask;

    public PrefsStore prefs;
    public NetworkStatus getNet;
    public LoadingDialog messageDialog;
    public AdRequester cls;

    public DeviceInfo deviceInfo;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public LinearLayout bannerLayout;
    public LinearLayout nativeLayout;
    public RelativeLayout adView;
    public InstallReceiver installReceiver;
    public Handler incomingMessageHandler;
    public NativeAdLayout nativeAdLayout;
    /**
     * Cleanup paths set the countdown to null after cancelling it, so a later cancel path sees
     * null and skips it.
     */
    public CountDownTimer cdt;

    /**
     * Set just before the first countdown starts. The cancel paths in onBackPressed and onDestroy
     * also check it.
     */
    public boolean timerStarted = false;
    public boolean isActive = true;
    /**
     * Counts countdown ticks since the activity was created. It is 0 when the progress bar is
     * first shown.
     */
    public int counter_ = 0;
    public boolean cancelOnResume = false;

    /**
     * Comes from the "second" extra as text. onCreate parses it as whole seconds for a view task,
     * so a non-numeric value throws there.
     */
    public String duration;
    public int second1;
    public int randomNumber;
    /**
     * installCount is sent with install reports and actionCount with view and click reports, in
     * the same request field.
     */
    public int installCount = 0;
    public int actionCount = 1;
    /**
     * Both flags are set before the matching release, so a second cleanup call does nothing even
     * if the first one threw.
     */
    public boolean receiverUnregistered = false;
    public boolean handlerReleased = false;

    /**
     * Any earlier view binding is dropped first, then a new fb_native_layout is inflated into
     * native_ad_container. The ad-choices container is cleared before the options view goes in at
     * index 0, so repeated calls leave only one options view. The title, body and social-context
     * views are bound by AdUtils, and their result sets the visibility of the call-to-action
     * button. Finally the whole layout, media view, icon and clickable views are registered with
     * the ad.
     */
    public final void renderNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // The call-to-action button is only shown when the ad has one
        List clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE,
                ad, sponsoredLabel, nativeAdTitle);
        // The call-to-action button is added to the list from bindCallToAction so that taps on it
        // also count as ad interactions.
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if (prefs.isLogin() && position == randomNumber) {


            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && cdt != null) {
                        cdt.cancel();
                        cdt = null;
                    }
                } catch (Exception e) {
                }
            }


            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The outer catch absorbs that, and the flag still blocks later
                // attempts.
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    if (incomingMessageHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        incomingMessageHandler = null; // Release the handler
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


        // When cancelOnResume is set, returning to this screen cancels any countdown, so the timed view
        // does not finish.
        if (cancelOnResume) {
            if (cdt != null) {
                cdt.cancel();
                cdt = null;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomePage.taskScreenOpen = false;


        if (prefs.isLogin()) {

            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && cdt != null) {
                        cdt.cancel();
                        cdt = null;
                    }
                } catch (Exception e) {
                }
            }


            try {
                if (installReceiver != null && !receiverUnregistered) {
                    receiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {
                    if (incomingMessageHandler != null && !handlerReleased) {
                        handlerReleased = true;
                        incomingMessageHandler = null; // Release the handler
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
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = Cls59.this;
        prefs = new PrefsStore(context);
        getNet = new NetworkStatus(context);
        messageDialog = new LoadingDialog(context);
        cls = new AdRequester(context);
        deviceInfo = new DeviceInfo();


        progressBar = findViewById(R.id.progressBar1);
        webView = this.findViewById(R.id.webview3);

        Bundle b = getIntent().getExtras();
        bannerLayout = this.findViewById(R.id.bottom_ads);
        nativeLayout = this.findViewById(R.id.fb_layout);

        // With no extras, url stays null and position stays 0, so the position match fails unless
        // randomNumber is also 0.
        if (b != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(b, "ad_id", "ad_from", "ad_type");
                adTask = b.getString("ad_task");
                duration = b.getString("second");
            }

            url = b.getString("urll");
            position = b.getInt("pos");

        }

        // The "urll" extra is passed, together with the asset base path, to AdUtils for loading
        // into the WebView.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);


        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);


        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Support Chrome Remote Debugging
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Remote debugging of the page's contents is turned on only when the installed app is
            // built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        }

        userId = prefs.getUserId();
        username = prefs.getUserName();
        count = prefs.getCount();
        saltedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), username, "y1oI");

        // randomNumber is derived through four chained AdUtils steps, each reading prefs and
        // taking the previous result.
        int seedvalue = AdUtils.basePosition(prefs);
        int nextSeed = AdUtils.offsetPosition(prefs, seedvalue);
        int storedSeed = AdUtils.adjustPosition(prefs, nextSeed);
        randomNumber = AdUtils.finalPosition(prefs, storedSeed);


        // Only the page whose position matches randomNumber shows task progress. Every other page,
        // and any logged-out user, gets the progress bar hidden.
        if (prefs.isLogin() && position == randomNumber) {

            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            // A click task shows the bar at the current tick count but starts no countdown here.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(counter_);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(counter_);

                // The failed flag is cleared while this view counts down; it is set again only
                // when the server rejects the report.
                HomePage.viewTaskFailed = false;


                // timerStarted keeps a second countdown from starting while one already exists.
                if (!timerStarted) {
                    timerStarted = true;
                    // A "second" extra of "30", for example, gives second1 = 30, which makes a
                    // 30000 ms countdown.
                    second1 = Integer.parseInt(duration);
                    startCountdown();
                }


            }

        } else {
            progressBar.setVisibility(View.GONE);
        }

        // No ad is requested at all while offline. When logged in, the ad format follows the
        // "ad_type" extra, ignoring case.
        if (getNet.isNetworkAvailable()) {


            if (prefs.isLogin()) {
                if ((adType.equalsIgnoreCase("Banner"))) {

                    // A banner is created only when a banner placement code is stored. An empty
                    // code skips it.
                    if ((getNet.isNetworkAvailable()) && (!prefs.getFbBannerCode().equalsIgnoreCase(""))) {

                        AdView adView;
                        adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                        // Add the ad view to your activity layout
                        bannerLayout.addView(adView);

                        // Request an ad
                        adView.loadAd();

                        adView.setAdListener(new AdClickListenerCls59(this));


                    }

                } else if ((adType.equalsIgnoreCase("Full"))) {
                    // The listener is attached before loading so that load events reach
                    // InterstitialAdWatcher.
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {

                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialAdWatcher(this));

                        loadInterstitialAd();

                    }
                } else if ((adType.equalsIgnoreCase("native"))) {

                    // The native container is made visible even when no native placement code is
                    // stored.
                    nativeLayout.setVisibility(View.VISIBLE);


                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());

                        nativeAd.setAdListener(new NativeAdLogger(this));

                        nativeAd.loadAd();
                    }
                }

            } else {

                // A logged-out user always gets a banner, if a code is stored, whatever adType
                // says.
                if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView adView;
                    adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

                    // Add the ad view to your activity layout
                    bannerLayout.addView(adView);

                    // Request an ad
                    adView.loadAd();
                }

            }

        }

    }

    /**
     * interstitialAd must already exist, which happens only on the "Full" path with a stored code.
     * Nothing happens while the activity is finishing or before the ad has loaded. The dialog is
     * dismissed 500 ms later, just before the ad is shown.
     */
    public void showInterstitialAd() {


        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {

                AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500L);


            }
        }

    }

    /**
     * Skips the load when offline, when no interstitial code is stored, or when an ad is already
     * loaded.
     */
    public void loadInterstitialAd() {
        if ((getNet.isNetworkAvailable()) && (!prefs.getFbInterCode().equalsIgnoreCase(""))) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * The Handler routes messages from InstallReceiver to InstallProgressHandler4. Package
     * broadcasts carry "package:" data URIs, so the filter needs that data scheme or no broadcast
     * would match. A failure is only printed, which can leave the handler set without a registered
     * receiver.
     */
    public final void registerInstallReceiver() {
        // Register install receiver in result page to handle app installation detection
        try {
            // Create message handler for processing install events from receiver
            incomingMessageHandler = new android.os.Handler(new InstallProgressHandler4(this));

            // Initialize and register the broadcast receiver to listen for package installation events
            installReceiver = new InstallReceiver(incomingMessageHandler);
            android.content.IntentFilter packageFilter = new android.content.IntentFilter();
            packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_INSTALL);
            packageFilter.addDataScheme("package");
            registerReceiver(installReceiver, packageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown lasts second1 seconds and ticks once per second. second1 * 1000 is int
     * arithmetic, so values above 2147483 seconds overflow.
     */
    public final void startCountdown() {
        cdt = new CountDownTimer(second1 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick adds one, and counter_*100 goes to AdUtils.updateProgress. Successive
                // ticks therefore pass 100, 200, 300 and so on, alongside second1 and the
                // interval.
                counter_ += 1;

                AdUtils.updateProgress(second1, 1000, 1000, counter_*100, progressBar);

            }

            @Override
            public void onFinish() {
                // The bar is forced to full and hidden whatever tick count was reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);


                try {

                    if (getNet.isNetworkAvailable()) {

                        messageDialog.show2();
                        // The empty id and zero value are ignored for view and click reports,
                        // since only the install branch of submitAction reads them.
                        submitAction("", 0);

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
        };
        cdt.start();
    }


    /**
     * Reports the current action to the server.
     */
    public void submitAction(String id, double value) {

        // Only the hash of saltedKey goes into the request, never the raw key.
        String md5key = prefs.md5(saltedKey);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MVqmRNZ", userId);

        // The user's count, the hashed key and a time go into the map through AdUtils. The result
        // is formatted as "yyyy-MM-dd HH:mm:ss" into its own field.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", count, "WCZ", md5key), "yyyy-MM-dd HH:mm:ss"));


        // Each task puts its own code ("0" view, "2" click, "1" install) and a counter. View and
        // click send empty strings for the two install-only fields. An adTask matching none of the
        // three sends only the common fields.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), actionCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), actionCount, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCount, params, "pgAGk0");

            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", id, ""), value, params, "Yx2mHPjL");
        }


        // The request goes out under "today" with the device id and prefs.getOthers(). Its reply
        // is handled in the callback below.
        cls.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {


                try {
                    // A null reply only dismisses the dialog. An empty reply also dismisses it,
                    // but nothing is parsed and no toast is shown.
                    if (result != null) {
                        messageDialog.dialog.dismiss();

                        if (!result.equalsIgnoreCase("")) {

                            // getString throws when a key such as "Success" or "clas_msg" is
                            // missing. The empty catch below then drops the whole reply without a
                            // message.
                            JSONObject object = new JSONObject(result);

                            if (adTask.equalsIgnoreCase("click")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(object.getString("clas_d_msg"));
                                } else {

                                    messageDialog.showToast("" + object.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view report stores the returned "clas_t_cnt"
                                    // value in prefs and shows no toast.
                                    prefs.setSuccVideo(object.getString("clas_t_cnt"));
                                } else {

                                    // A rejected view report sets the failed flag so the user can
                                    // try again.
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
                } catch (Exception e) {
                }
            }
        });

    }


}
