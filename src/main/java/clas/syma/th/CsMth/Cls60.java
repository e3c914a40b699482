/*
 * Shows a page from the app's bundled assets in a WebView and, for a logged-in user, runs one ad
 * task (install, click or view) next to Facebook Audience Network ads, then reports the outcome to
 * a server. onCreate reads the task and page from the launching intent and derives targetPosition
 * from stored preferences. Only when the intent's position equals targetPosition does it show
 * progress and, for view tasks, start a countdown. When the countdown ends, startCountdown calls
 * reportAction, whose callback shows the server's message and updates stored counts or
 * HomePage.viewTaskFailed. onDestroy and onBackPressed share the cleanup of the timer, the install
 * receiver and its handler, and flags make each release happen only once.
 */
package clas.syma.th.CsMth;

import android.annotation.SuppressLint;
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

import app.ads.AdClickObserver2;
import app.ads.InterstitialDismissListener;
import app.ads.NativeAdViewListener;
import app.ads.InstallSizeHandlerThree2;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;
import app.ads.util.NetworkStatus;
import app.ads.util.LoadingDialog;
import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;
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
 * All fields are public, and several listeners receive Cls60.this, so state here can be read or
 * changed from outside this class.
 */
public class Cls60 extends AppCompatActivity {

    public Context context;
    public WebView mWebView;
    public CountDownTimer countDownTimer;
    public ProgressBar progressBar;
    /**
     * adType, adTask and secondParam are filled only for a logged-in user whose intent has extras,
     * and every read of them in this class sits behind prefs.isLogin().
     */
    public String url, adType, adTask, secondParam, userId, userToken, sessionId, requestKey;
    public PrefsStore prefs;
    /**
     * Only progress is written out as 0, but the other ints also start at 0 by Java default.
     * seconds comes from the "second" extra, and progress counts countdown ticks.
     */
    public int x, targetPosition, seconds, progress = 0;
    public LinearLayout ly1, fb_layout;
    public LoadingDialog dialogHelper;
    public NetworkStatus isInternetPresent;
    public AdRequester mClass;
    public DeviceInfo deviceInfo;
    /**
     * Stops a second countdown from being created, and tells the cleanup paths that a timer may
     * exist.
     */
    public boolean timerStarted = false;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdContainer;
    public RelativeLayout adView;
    public InstallReceiver installReceiver;
    public Handler installHandler;
    public boolean enabled = true;
    /**
     * When true, onResume cancels the running countdown and drops it, so the view task never
     * reaches onFinish or reportAction.
     */
    public boolean cancelOnResume = false;
    /**
     * ActionType3 is appended to the report for install tasks, and ActionType for view and click
     * tasks.
     */
    public int ActionType3 = 0;
    public int ActionType = 1;
    /**
     * Both onBackPressed and onDestroy can run the cleanup, since a back press finishes the
     * activity and onDestroy follows. These flags keep the receiver from being unregistered twice,
     * which Android rejects with an IllegalArgumentException.
     */
    public boolean mInstallReceiverUnregistered = false;
    public boolean mInstallHandlerReleased = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;
        prefs = new PrefsStore(context);
        isInternetPresent = new NetworkStatus(context);
        dialogHelper=new LoadingDialog(context);
        mClass = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        mWebView = findViewById(R.id.webview3);


        Bundle extras = getIntent().getExtras();
        ly1 = findViewById(R.id.bottom_ads);
        fb_layout = findViewById(R.id.fb_layout);


        if (extras != null) {

            if (prefs.isLogin()) {
                // adType is read through AdUtils.readAdExtras from the three named keys, and it
                // later selects the Banner, Full or native ad branch.
                adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                adTask = extras.getString("ad_task");
                secondParam = extras.getString("second");
            }
            // These are read for every user. A missing key leaves url null and x at 0, because
            // getInt defaults to 0.
            url = extras.getString("urll");
            x = extras.getInt("pos");


        }


        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, mWebView);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView content debugging is switched on only when the app is built debuggable. The
            // API level check is needed because this static method first exists in KitKat.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        userId = prefs.getUserId();
        userToken = prefs.getUserName();
        sessionId = prefs.getCount();
        // requestKey joins InstallReceiver.hashPrefix, the user id, the user name and fixed text,
        // and reportAction hashes it with prefs.md5 to make the request signature. It must be set
        // before any report is sent.
        requestKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userToken, "y1oI");
        // Only the task at the computed position is tracked.
        int headerCount = AdUtils.basePosition(prefs);
        int resultCount = AdUtils.offsetPosition(prefs, headerCount) ;
        int followCount = AdUtils.adjustPosition(prefs, resultCount) ;
        // Each AdUtils step takes the previous step's result, so reordering these four calls
        // changes targetPosition and with it which pages track a task.
        targetPosition = AdUtils.finalPosition(prefs, followCount) ;


        if (prefs.isLogin() && x == targetPosition) {

            // Install tasks show no progress bar here and start no timer.
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            // Click tasks show the bar at progress 0, but no countdown is started on this path.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }

            // HomePage.viewTaskFailed is reset before the countdown, so a failure flag from an
            // earlier task does not carry over.
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // parseInt throws a NumberFormatException if "second" is missing or not a
                    // whole number. For "30" the countdown runs for 30 seconds.
                    seconds = Integer.parseInt(secondParam);
                    startCountdown();
                }

            }


        } else {
            progressBar.setVisibility(View.GONE);
        }


        // Ads are only requested with a network connection. Logged-in users get the kind named by
        // adType, and everyone else gets a plain banner.
        if (isInternetPresent.isNetworkAvailable()) {

            if (prefs.isLogin()) {

                if (adType.equalsIgnoreCase("Banner")) {

                    // An empty stored banner code means no banner is created at all.
                    if (isInternetPresent.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase(""))
                    {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        ly1.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new AdClickObserver2(Cls60.this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {

                    // interstitialAd stays null unless this branch runs, and showInterstitialAd
                    // and loadInterstitialAd both dereference it.
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialDismissListener(Cls60.this));
                        loadInterstitialAd();
                    }


                }
                else if (adType.equalsIgnoreCase("native")) {

                    // The native container becomes visible even when no native code is stored and
                    // no ad is loaded.
                    fb_layout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {

                        nativeAd = new NativeAd(this,prefs. getFbNativeCode());

                        // The listener gets this activity; bindNativeAd takes a NativeAd and lays
                        // it out into native_ad_container.
                        nativeAd.setAdListener(new NativeAdViewListener(Cls60.this));

                        nativeAd.loadAd();
                    }

                }
            }

            else
            {

                // This banner gets no ad listener, unlike the logged-in banner.
                if (!prefs.getFbBannerCode().equalsIgnoreCase(""))
                {

                    AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    ly1.addView(adView);
                    adView.loadAd();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A countdown canceled here is set to null, so the later cleanup finds nothing left to
        // cancel.
        if (cancelOnResume) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cleanup runs only for the tracked task, the same condition that started the timer
        // in onCreate.
        if (prefs.isLogin() && x == targetPosition) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted)
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                } catch (Exception ignored) {

                }

            }


            try {
                if (installReceiver != null && !mInstallReceiverUnregistered) {
                    mInstallReceiverUnregistered = true;
                    // The flag is set before the call, so a failed unregister is not retried by
                    // the other cleanup path.
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {

                    if (installHandler != null && !mInstallHandlerReleased) {
                        mInstallHandlerReleased = true;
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing HomePage.taskScreenOpen happens only on back press, not in onDestroy, so
        // leaving through the up button skips it.
        HomePage.taskScreenOpen = false;

        // Unlike onDestroy, this checks only the login and not x == targetPosition, so any
        // logged-in page runs the cleanup. The null and flag checks keep that harmless.
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted)
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                } catch (Exception ignored) {

                }

            }


            try {
                if (installReceiver != null && !mInstallReceiverUnregistered) {
                    mInstallReceiverUnregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }

                try {

                    if (installHandler != null && !mInstallHandlerReleased) {
                        mInstallHandlerReleased = true;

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

    public void showInterstitialAd() {
        // Nothing is shown over an activity that is closing. A loaded ad waits 500 ms, then the
        // loading dialog is dismissed and the interstitial shown. This needs interstitialAd to be
        // non-null and dialogHelper.dialog to exist.
        if (!isFinishing()) {
            if (interstitialAd.isAdLoaded()) {
                AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            }

        }
    }

    public void loadInterstitialAd() {
        // This repeats onCreate's network and code checks and skips the load when an ad is already
        // loaded, so calling it again does not request a second ad.
        if (isInternetPresent.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase(""))
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
    }

    public final void startCountdown()
    {
        // The total time is seconds × 1000 ms with one tick per second. For seconds = 30 that is
        // 30000 ms, so onTick fires about 30 times.
        countDownTimer = new CountDownTimer(seconds*1000, 1000) {

            public void onTick(long millisUntilFinished)
            {
                progress++;
                // After the third tick, progress is 3 and 300 is passed to AdUtils.updateProgress
                // along with the total seconds and the 1000 ms values.
                AdUtils.updateProgress(seconds, 1000, 1000, progress * 100, progressBar);

            }

            public void onFinish() {
                // The bar is forced to 100 on finish, since tick counting alone may stop short of
                // it.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                try {
                    if (isInternetPresent.isNetworkAvailable()) {
                        // The dialog shown here is dismissed in reportAction's callback. Without a
                        // network, no report is sent and the task is not recorded.
                        dialogHelper.show2();
                        // The empty cpm and zero reward are only used by the install branch of
                        // reportAction, so they do not matter for view and click.
                        reportAction("", 0 );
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
        }.start();
    }

    public void reportAction(String cpm, double reward) {


        // The signature depends on requestKey from onCreate, so reportAction must not run before
        // onCreate.
        String signature = prefs.md5(requestKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);
        // The date string comes from AdRequester.formatDate applied to the value that
        // AdUtils.putPairsAndTime returns after it adds the session id and signature to params.
        params.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "rfLKI", sessionId, "WCZ", signature), "yyyy-MM-dd HH:mm:ss"));
        // View, click and install each put their own literal code under the same key. View and
        // click send blank values for the two keys that carry cpm and reward for installs.
        if (adTask.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), ActionType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (adTask.equalsIgnoreCase("click"))
        {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), ActionType, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        // Install is the only task whose report carries the caller's cpm and reward, and it uses
        // ActionType3 instead of ActionType.
        if (adTask.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), ActionType3, params, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", cpm, ""), reward, params, "Yx2mHPjL");
        }
        // The callback may run after the activity is gone, yet it still touches dialogHelper and
        // prefs.
        mClass.sendRequest("today", params, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String Result) {
                try {
                    if (Result != null) {
                        // The dialog is dismissed before parsing, so a malformed reply still
                        // closes it. The catch below then hides the parse error from the user.
                        dialogHelper.dialog.dismiss();
                if (!Result.equalsIgnoreCase("")) {
                    JSONObject mainData = new JSONObject(Result);

                            if (adTask.equalsIgnoreCase("click")) {

                                if (mainData.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(mainData.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + mainData.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {

                                if (mainData.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores clas_t_cnt through
                                    // prefs.setSuccVideo. A failure sets HomePage.viewTaskFailed,
                                    // which onCreate had cleared.
                                    prefs.setSuccVideo(mainData.getString("clas_t_cnt"));

                                } else {
                                    HomePage.viewTaskFailed = true;
                                    dialogHelper.showToast("" + mainData.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (mainData.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + mainData.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast("" + mainData.getString("clas_msg"));
                                }
                            }

                        }
                    }else {
                        dialogHelper.dialog.dismiss();
                    }
                }
                catch (Exception ignored)
                {
                }

            }
        });

        }
    public final void registerInstallReceiver() {

        try {


            // Install broadcasts reach InstallSizeHandlerThree2 through this Handler, which is
            // given this activity. Both are released by the shared cleanup in onDestroy and
            // onBackPressed.
            installHandler = new Handler(new InstallSizeHandlerThree2(Cls60.this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a package: data URI, so without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

        public final void bindNativeAd(NativeAd nativeAd) {

            // Unregistering first detaches the ad from any view it was bound to before, so it can
            // be bound again.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
             nativeAdContainer = findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(Cls60.this);
            // Inflate the Ad view.
            adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
            // adView here is the RelativeLayout field, not the banner AdView locals of the same
            // name in onCreate. Each call adds one more inflated layout to the container.
            nativeAdContainer.addView(adView);
            // Add the AdChoices view.
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(Cls60.this, nativeAd, nativeAdContainer);
            // Old children are cleared so repeated binding leaves a single AdOptionsView at index
            // 0.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
            // Set the texts; the call-to-action visibility follows the result.
            List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction,
                    AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE,
                    nativeAd, sponsoredLabel, nativeAdTitle);
            // The call-to-action button is always clickable, alongside whatever views
            // bindCallToAction returned, even when it was set INVISIBLE because bindNativeAdText
            // returned false.
            clickableViews.add(nativeAdCallToAction);

            // Register the clickable views.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }



}
