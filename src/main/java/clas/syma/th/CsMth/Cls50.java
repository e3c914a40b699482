/*
 * Shows a page bundled in the app's assets in a WebView. For a logged-in user whose list position
 * matches one computed from stored preferences, it also runs the ad task named by the launching
 * intent. onCreate reads the intent extras, loads the page, decides whether the task applies and
 * loads a banner, interstitial or native ad according to the ad type; the ad listeners are handed
 * this activity. A view task counts down for the given number of seconds and then calls
 * reportEvent, which builds its parameters from user and device values that onCreate stored, so
 * onCreate must run first. The back, destroy and resume hooks cancel the countdown and unregister
 * the install receiver, with flags so each teardown step runs at most once.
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

import app.ads.NativeAdMediaListener;
import app.ads.InstallSizeHandler;
import app.ads.AdClickListenerThree;
import app.ads.InterstitialAdHandlerFour;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.ResultCallback;
import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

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

public class Cls50 extends AppCompatActivity {
    public InstallReceiver ir;
    public InterstitialAd interstitialAd;
    public Context context;
    public WebView webView;
    public String url;
    /**
     * Filled from the extras only for a logged-in user; second holds the view countdown length in
     * whole seconds as text.
     */
    public String ad_type, ad_task, second;
    public ProgressBar progress;
    public LoadingDialog dh;
    public DeviceInfo aInfo;
    public Handler handler;
    /**
     * position comes from the "pos" extra and take_position is derived from preferences; the task
     * UI and timer run only when the two are equal.
     */
    public int position, take_position;
    public LinearLayout ads, fbLayout;
    public PrefsStore SP;
    public AdRequester apiClient;
    /**
     * Sent as the install task's point value; nothing in this class assigns it, so it goes out as
     * 0 unless set from outside.
     */
    public int POINT = 0;
    public NetworkStatus nw;
    public CountDownTimer ct;
    /**
     * Set before the first countdown so a second one is never started, and checked by teardown
     * before cancelling ct.
     */
    public boolean timerStarted = false;
    public boolean timerEnabled = true;
    /**
     * Number of ticks so far; each tick adds one and the scaled count goes to the progress update.
     */
    public int current_count = 0;
    public boolean paused = false;
    public int point = 1;
    /**
     * These flags let onBackPressed and onDestroy share teardown, so whichever runs first does the
     * work and the other skips it.
     */
    public boolean is_terminate = false;
    public boolean is_destroy = false;
    /**
     * Read or built once in onCreate and reused by every reportEvent call.
     */
    public String encrypt_id, user_id, session_token, device_id;
    public int timer;

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout adView;

    @Override
    public void onBackPressed() {
        // Clears HomePage's shared taskScreenOpen flag whenever this screen is left with the back
        // button.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        if (SP.isLogin()) {
            // Cancelling and nulling ct keeps onFinish from firing after the user leaves, so no
            // completion report is sent for an unfinished countdown; failures here are ignored.
            if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (ct != null) {
                            ct.cancel();
                            ct = null;
                        }
                    }
                } catch (Exception e) {
                }
            }

            //  stop.......app install service and rescivere.......

            try {
                // Unregistering a receiver twice throws, so the null check plus is_destroy makes
                // sure it happens once; ir is only set by registerInstallReceiver.
                if (ir != null && !is_destroy) {
                    is_destroy = true;
                    this.unregisterReceiver(ir);
                    ir = null;
                }

                try {
                    // Drops the handler reference only once, marking is_terminate so onDestroy
                    // skips it.
                    if (handler != null && !is_terminate) {
                        is_terminate = true;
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
        context = Cls50.this;
        SP = new PrefsStore(context);
        nw = new NetworkStatus(context);
        dh = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        aInfo = new DeviceInfo();
        progress = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        ads = findViewById(R.id.bottom_ads);
        fbLayout = findViewById(R.id.fb_layout);

        if (bundle != null) {
            if (SP.isLogin()) {
                // When the user is not logged in these fields stay null and only url and position
                // are read.
                ad_type = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                ad_task = bundle.getString("ad_task");
                second = bundle.getString("second");
            }
            url = bundle.getString("urll");
            position = bundle.getInt("pos");
        }


        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the app's debuggable flag, so it is on only in
            // debuggable builds; the API exists from KitKat.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        user_id = SP.getUserId();
        session_token = SP.getUserName();
        device_id = SP.getCount();

        // Joins InstallReceiver.hashPrefix, the user id and fixed text, then the session token and
        // more fixed text; reportEvent sends the md5 of the result as a key.
        encrypt_id = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(user_id).append("2fp"), session_token, "y1oI");
        // the list position on which this page runs its ad task
        take_position = AdUtils.finalPosition(SP, AdUtils.adjustPosition(SP, AdUtils.offsetPosition(SP, AdUtils.basePosition(SP))));


        // Example: pos 3 with take_position 3 shows the task UI; pos 4 hides the progress bar and
        // starts no timer.
        if (SP.isLogin() && position == take_position) {

            // Install tasks show no progress bar.
            if (ad_task.equalsIgnoreCase("install")) {
                progress.setVisibility(View.GONE);
            }
            if (ad_task.equalsIgnoreCase("click")) {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(current_count);
            }
            if (ad_task.equalsIgnoreCase("view")) {

                progress.setVisibility(View.VISIBLE);
                progress.setProgress(current_count);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // The "second" extra must be a whole number; for example "30" gives a
                    // 30-second countdown, while a null or non-numeric value makes parseInt throw.
                    timer = Integer.parseInt(second);
                    startCountdown();
                }
            }

        } else {
            progress.setVisibility(View.GONE);
        }


        // Ads are requested only if the network is up when the screen is created; they are not
        // retried later.
        if (nw.isNetworkAvailable()) {

            if (SP.isLogin()) {

                if (ad_type.equalsIgnoreCase("Banner")) {
                    if (nw.isNetworkAvailable()) {
                        // An empty stored placement code means no banner is configured, so none is
                        // created.
                        if (!SP.getFbBannerCode().equalsIgnoreCase("")) {

                            AdView adView = new AdView(this, SP.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            ads.addView(adView);
                            adView.loadAd();
                            adView.setAdListener(new AdClickListenerThree(Cls50.this));
                        }

                    }
                }

                if (ad_type.equalsIgnoreCase("Full")) {
                    if (!SP.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, SP.getFbInterCode());

                        interstitialAd.setAdListener(new InterstitialAdHandlerFour(Cls50.this));
                        // loadInterstitial checks the network and code again and skips loading if
                        // an ad is already loaded.
                        loadInterstitial();
                    }
                }


                if (ad_type.equalsIgnoreCase("native")) {
                    // The native container is made visible even when no native code is stored.
                    fbLayout.setVisibility(View.VISIBLE);
                    if (!SP.getFbNativeCode().equalsIgnoreCase("")) {

                        nativeAd = new NativeAd(this, SP.getFbNativeCode());

                        nativeAd.setAdListener(new  NativeAdMediaListener(this));

                        nativeAd.loadAd();

                    }
                }
            } else {

                // Logged-out users still get a banner when a code is stored, but without a
                // listener.
                if (!SP.getFbBannerCode().equalsIgnoreCase("")) {

                    AdView adView = new AdView(this, SP.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    ads.addView(adView);
                    adView.loadAd();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the same teardown as onBackPressed, but only when the task applied; the flags stop
        // it from repeating work already done there.
        if (SP.isLogin() && position == take_position) {
            if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (ct != null) {
                            ct.cancel();
                            ct = null;
                        }
                    }
                } catch (Exception e) {
                }
            }

            //  stop.......app install service and rescivere.......

            try {
                if (ir != null && !is_destroy) {
                    is_destroy = true;
                    this.unregisterReceiver(ir);
                    ir = null;
                }

                try {
                    if (handler != null && !is_terminate) {
                        is_terminate = true;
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
        // A countdown still pending after a pause is cancelled on return, so it never reaches
        // onFinish.
        if (paused) {
            if (ct != null) {
                ct.cancel();
                ct = null;
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    public void showInterstitial() {
        // Check if ad is loaded and ready to be displayed
        if (!isFinishing()) {

            // interstitialAd exists only after onCreate handled a "Full" ad type with a stored
            // code, so this must only be called in that case. The dialog is dismissed and the ad
            // shown 500 ms later, on a handler built from dh.
            if (interstitialAd.isAdLoaded()) {

                AdUtils.newLoaderHandler(dh).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dh.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }
        }
    }


    public void loadInterstitial() {

        if (nw.isNetworkAvailable()) {
            if (!SP.getFbInterCode().equalsIgnoreCase("")) {

                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }

            }
        }
    }

    /////////////app install ///

    public final void registerInstallReceiver() {

        try {

            // Install broadcasts go from the receiver to this handler, whose callback object is
            // given this activity.
            handler = new Handler(new InstallSizeHandler(this));
            ir = new InstallReceiver(handler);

            IntentFilter path_added = new IntentFilter();

            path_added.addAction("android.intent.action.PACKAGE_ADDED");
            path_added.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            path_added.addDataScheme("package");

            // Must be paired with the teardown in onBackPressed or onDestroy, which unregisters
            // ir.
            registerReceiver(ir, path_added);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void startCountdown() {


        // Total length is timer seconds in milliseconds with one tick per second; for example,
        // timer 30 gives 30000 ms and about 30 ticks.
        ct = new CountDownTimer(timer * 1000, 1000L) {


            public void onFinish() {
                // On finish the bar is filled and hidden, then the task is reported with empty
                // JSON data and a zero discount if the network is up.
                progress.setProgress(100);
                progress.setVisibility(View.GONE);
                try {
                    if (nw.isNetworkAvailable()) {
                        dh.show2();
                        reportEvent("", 0);

                        if (ad_task.equalsIgnoreCase("view")) {

                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            public void onTick(long millisUntilFinished) {

                current_count = current_count + 1;

                // Scales the tick count by 100, for example 300 on the third tick; updateProgress
                // also gets timer to compute the displayed value.
                int progress01 = ((current_count * 100));

                AdUtils.updateProgress(timer, 1000, 1000, progress01, progress);

            }
        }.start();

    }

    public void reportEvent(String json_data, double discount_amount) {

        // The md5 of encrypt_id built in onCreate is the key sent with every report.
        String key = SP.md5(encrypt_id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MVqmRNZ", user_id);
        // The AdUtils call also stores device_id and key in params; its result is formatted as a
        // timestamp and stored too.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", device_id, "WCZ", key), "yyyy-MM-dd HH:mm:ss"));
        // Each task sends its own code: click "2", install "1", view "0". Click and view send
        // point, while install sends POINT plus json_data and discount_amount. The others send
        // empty strings for those two keys, so the same keys are always present.
        if (ad_task.equalsIgnoreCase("click")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), point, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }

        if (ad_task.equalsIgnoreCase("install")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), POINT, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", json_data, ""), discount_amount, params, "Yx2mHPjL");
        }

        if (ad_task.equalsIgnoreCase("view")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), point, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }


        // Posts the parameters to the "today" request with the device id and the stored extra
        // value; the reply arrives in onResult.
        apiClient.sendRequest("today", params, aInfo.getDeviceId(context), SP.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String res) {

                try {
                    // The loading dialog is dismissed before parsing. A null or empty reply ends
                    // quietly, and JSON errors are swallowed.
                    if (res != null) {
                        dh.dialog.dismiss();
                        if (!res.equalsIgnoreCase("")) {
                            JSONObject object = new JSONObject(res);

                            if (ad_task.equalsIgnoreCase("click")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    dh.showToast(object.getString("clas_d_msg"));
                                } else {
                                    dh.showToast(object.getString("clas_msg") + "");
                                }
                            }


                            if (ad_task.equalsIgnoreCase("view")) {

                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the returned count; a failure sets
                                    // HomePage.viewTaskFailed, which onCreate cleared before the
                                    // countdown.
                                    SP.setSuccVideo(object.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    dh.showToast(object.getString("clas_msg") + "");
                                }
                            }


                            if (ad_task.equalsIgnoreCase("install")) {
                                if (object.getString("Success").equalsIgnoreCase("true")) {
                                    dh.showToast(object.getString("clas_d_msg") + "");
                                } else {
                                    dh.showToast(object.getString("clas_msg") + "");
                                }
                            }
                        }

                    } else {
                        dh.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

        });
    }


    public final void showNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any views it was bound to before binding it to new ones.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);


        LayoutInflater inflater = LayoutInflater.from(Cls50.this);

        // Inflated without attaching and then added explicitly; each call adds another ad view to
        // the container.
        adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Cls50.this, nativeAd, nativeAdLayout);
        // Clearing first leaves only one AdChoices view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);



        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView adSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Fill the ad views and collect the clickable ones.
        List clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? 4 : 0, nativeAd, adSponsoredLabel, nativeAdTitle);
        // The call-to-action button is added to the list returned by bindCallToAction, so it is
        // always clickable.
        clickableViews.add(nativeAdCallToAction);

        // Register the clickable views to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

}
