/*
 * Shows a page from the app's bundled assets in a WebView, places a Facebook Audience Network
 * banner, interstitial or native ad, and for a logged-in user runs an ad task picked by the
 * launching intent's extras. onCreate reads the extras and sets up the views and ads; for a "view"
 * task it starts startCountdown, whose onFinish calls reportEvent to send the result to the
 * server. The fields are shared between these steps, so adTask, timerSeconds and the user values
 * must be set in onCreate before the timer finishes. onBackPressed and onDestroy share the
 * cleanup: they cancel the timer and release the install receiver and handler, and two flags keep
 * that from happening twice.
 */
package clas.syma.th.CsMth;

import android.content.Context;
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

import app.ads.AdErrorListener;
import app.ads.InterstitialListener3;
import app.ads.ThirdNativeAdClickListener;
import app.ads.InstallSizeHandlerTwo;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.NetworkStatus;
import app.ads.util.LoadingDialog;
import app.ads.util.ResultCallback;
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

public class Cls45 extends AppCompatActivity {

    public Context context;
    public String countdownText;
    /**
     * adTask is compared case-insensitively against "view", "click" and "install"; both fields are
     * read from the extras only when the user is logged in.
     */
    public String adTask, adType;
    public LoadingDialog messageDialog;
    public String sessionToken,userId,deviceKey,encodedKey;
    public PrefsStore appPreferences;
    public NetworkStatus networkChecker;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    /**
     * Set once the view countdown starts, so a second countdown is never created and cleanup only
     * cancels a timer this screen started.
     */
    public boolean timerStarted = false;
    public ProgressBar progressBar;
    public String urlToLoad;

    /**
     * Counts countdown ticks; each tick passes progress * 100 to AdUtils.updateProgress.
     */
    public int progress = 0;
    public CountDownTimer countDownTimer;
    /**
     * When true, onResume cancels any running countdown.
     */
    public boolean cancelCall = false;
    public WebView webView;
    /**
     * The task UI runs only when position (the "pos" extra) equals total. duration is sent for
     * install reports and type2 for view and click reports.
     */
    public int position, total, timerSeconds, duration = 0,type2 = 1;
    /**
     * Guard against a second unregister: onBackPressed finishes the activity, so onDestroy runs
     * the same cleanup right after it.
     */
    public boolean isReceiverdDeregistered = false, isHandlerReleased = false;
    public boolean adsEnabled = true;
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout nativeAdContainer;
    public LinearLayout adView,nativeAdView;
    public InstallReceiver installReceiver;
    /**
     * Created together with installReceiver in registerInstallReceiver, and the receiver is given
     * it.
     */
    public Handler mHandler;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears HomePage.taskScreenOpen on every back press, whether or not the user is logged
        // in.
        HomePage.taskScreenOpen = false;
        if (appPreferences.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    // Cancelling here keeps onFinish from firing after the screen is gone, which
                    // would show the dialog and send a report.
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                }
            }
            try {
                // Android throws if a receiver is unregistered twice, so the flag is set before
                // the call and checked by onDestroy too.
                if (installReceiver != null && ! isReceiverdDeregistered) {
                    isReceiverdDeregistered = true;
                    unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                try {
                    if (mHandler != null && ! isHandlerReleased) {
                        isHandlerReleased = true;
                        mHandler = null;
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

        context = this;
        appPreferences = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        messageDialog = new LoadingDialog(context);

        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();

        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        // The ad fields are read only for a logged-in user, but the page path "urll" and the "pos"
        // index are always read.
        Bundle Extras = getIntent().getExtras();
        adView = findViewById(R.id.bottom_ads);
        nativeAdView = findViewById(R.id.fb_layout);

        if (Extras != null) {
            if (appPreferences.isLogin()) {
                adType = AdUtils.readAdExtras(Extras, "ad_id", "ad_from", "ad_type");
                adTask = Extras.getString("ad_task");
                countdownText = Extras.getString("second");
            }
            urlToLoad = Extras.getString("urll");
            position = Extras.getInt("pos");
        }
        // If no URL extra was given, concatenation yields ".../android_asset/null". A path
        // rejected by staysInAssets loads nothing, and the WebView stays blank.
        String assetUrl = "file:///android_asset/" + urlToLoad;
        if (staysInAssets(assetUrl)) {
            webView.loadUrl(assetUrl);
        }

        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Remote WebView debugging is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        userId = appPreferences.getUserId();
        deviceKey = appPreferences.getUserName();
        // userId, deviceKey and sessionToken are read once here and reused by reportEvent for
        // every report.
        sessionToken = appPreferences.getCount();

        // encodedKey is hashed by md5 in reportEvent and sent with every report.
        String keyword = InstallReceiver.hashPrefix +userId+"2fp";
        encodedKey = AdUtils.appendAndBuild(new StringBuilder(keyword),deviceKey,"y1oI");

        // position of the entry that carries the ad task
        int start = AdUtils.basePosition(appPreferences);
        int offset = AdUtils.offsetPosition(appPreferences,start);
        int step = AdUtils.adjustPosition(appPreferences,offset);
        total = AdUtils.finalPosition(appPreferences, step);

        // Only the entry at the computed position gets the task UI; any other entry, or a
        // logged-out user, just gets the page with the progress bar hidden.
        if (appPreferences.isLogin() && position == total){
            // An install task has no countdown, so its bar is hidden. A click task shows the bar
            // at its starting progress of 0.
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // Cleared when the view task starts. A failed report sets it
                // back to true.
                HomePage.viewTaskFailed = false;

                // The "second" extra must be a decimal integer string. For example, "30" gives a
                // 30-second countdown, and a non-numeric value makes parseInt throw.
                if (! timerStarted){
                    timerStarted = true;
                    timerSeconds = Integer.parseInt(countdownText);
                    startCountdown();
                }
            }
        }else{
            progressBar.setVisibility(View.GONE);
        }

        // No ads are requested offline. A logged-in user gets the ad type named by the extras, and
        // a logged-out user always gets the banner. An empty placement code from preferences skips
        // that ad.
        if (networkChecker.isNetworkAvailable()) {
            if (appPreferences.isLogin()){
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable()) {
                        if (! appPreferences.getFbBannerCode().equalsIgnoreCase("")) {
                            AdView bannerAd = new AdView(this, appPreferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                            adView.addView(bannerAd);
                            bannerAd.loadAd();
                            bannerAd.setAdListener(new AdErrorListener(this));
                        }
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (! appPreferences.getFbInterCode().equalsIgnoreCase("")){
                        // interstitialAd must exist before loadInterstitialAd or
                        // showInterstitialAd is called, because both call methods on it directly.
                        interstitialAd = new InterstitialAd(Cls45.this, appPreferences.getFbInterCode());
                        interstitialAd.setAdListener(new InterstitialListener3(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    // The native container is made visible before any ad loads, even when no
                    // native placement code is configured.
                    nativeAdView.setVisibility(View.VISIBLE);
                    if (! appPreferences.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, appPreferences.getFbNativeCode());
                        nativeAd.setAdListener(new ThirdNativeAdClickListener(this));
                        nativeAd.loadAd();
                    }
                }
            }else {
                if (! appPreferences.getFbBannerCode().equalsIgnoreCase("")) {
                    AdView bannerAd = new AdView(Cls45.this, appPreferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    adView.addView(bannerAd);
                    bannerAd.loadAd();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appPreferences.isLogin()) {
            // Cleanup here runs only for the task entry. The flags make it a no-op if
            // onBackPressed already released the receiver and handler.
            if (position == total) {
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted && countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    if (installReceiver != null && ! isReceiverdDeregistered) {
                        isReceiverdDeregistered = true;
                        unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    try {
                        if (mHandler != null && ! isHandlerReleased){
                            isHandlerReleased = true;
                            mHandler = null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming with cancelCall set stops the countdown, so onFinish and its report never run.
        if (cancelCall) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    private static boolean staysInAssets(String url) {
        // Backslashes are turned into forward slashes first, so they act as separators. Segments
        // come back decoded, so an encoded "%2e%2e" is seen as "..".
        List<String> segments = Uri.parse(url.replace('\\', '/')).getPathSegments();
        // The first path segment must be android_asset; an empty path is rejected as well.
        if (segments.isEmpty() || !"android_asset".equals(segments.get(0))) {
            return false;
        }
        for (String segment : segments) {
            if (("/" + segment + "/").contains("/../") || segment.indexOf('\\') >= 0) {
                return false;
            }
        }
        return true;
    }

    public final void showNativeAd(com.facebook.ads.NativeAd nativeAd) {
        // Drops any views bound to this ad earlier before a fresh layout is bound to it.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without attaching, then added by hand, so that nativeAdContainer
        // refers to the inflated RelativeLayout itself.
        nativeAdContainer = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // Clears the ad-choices slot so that only one AdOptionsView is shown in it.
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
        // The call-to-action visibility is VISIBLE when bindNativeAdText returns true and
        // INVISIBLE otherwise. The returned list, plus the button, becomes the set of clickable
        // views.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, AdUtils.bindNativeAdText(nativeAd,nativeAdTitle,nativeAdBody,nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void showInterstitialAd() {
        // A finishing activity is skipped so that neither the dialog nor the ad is shown over a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        if (interstitialAd.isAdLoaded()) {
            // Nothing happens if the ad has not loaded yet. Otherwise, after 500 ms the loading
            // dialog is dismissed and the interstitial is shown.
            AdUtils.newLoaderHandler(messageDialog).postDelayed(new Runnable() {
                public void run() {
                    Cls45.this.messageDialog.dialog.dismiss();
                    Cls45.this.interstitialAd.show();
                }
            }, 500);
        }
    }

    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable() && ! appPreferences.getFbInterCode().equalsIgnoreCase("")) {
            // Skips the request when an ad is already loaded, so a ready ad is not replaced.
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public final void registerInstallReceiver() {
        try {
            mHandler = new Handler(new InstallSizeHandlerTwo(this));
            installReceiver = new InstallReceiver(mHandler);

            IntentFilter intentFilter = new IntentFilter();
            // Package broadcasts carry a "package:" data URI, so the filter matches them only
            // because the data scheme is added.
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            intentFilter.addDataScheme("package");

            registerReceiver(installReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // Runs for timerSeconds * 1000 ms and ticks every 1000 ms. For example, 30 seconds gives
        // about 30 ticks, each raising progress by one.
        countDownTimer = new CountDownTimer(timerSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                progress++;
                AdUtils.updateProgress(timerSeconds, 1000, 1000, progress * 100, progressBar);
            }
            public void onFinish() {
                // Forces the bar to full before hiding it, whatever the last tick reached.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        messageDialog.show();
                        // View and click reports need no redeem type or price, since reportEvent
                        // uses those only for install. That is why an empty string and 0 are
                        // passed.
                        reportEvent("",0);
                        if (adTask.equalsIgnoreCase("view"))
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                    } else {
                        // Offline, the report is not sent and is not retried; the timer has
                        // already finished.
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportEvent(String redeemType, double price) {
        // The MD5 of encodedKey is computed on each call from the value built in onCreate.
        String refHash = appPreferences.md5(encodedKey);

        HashMap<String, String> dataDic = new HashMap<>();
        dataDic.put("MVqmRNZ", userId);
        // The user id, session token and hash go into the map, and the formatted "yyyy-MM-dd
        // HH:mm:ss" time comes back and is stored as well.
        String setToday = AdRequester.formatDate(AdUtils.putPairsAndTime(dataDic, "rfLKI", sessionToken, "WCZ", refHash), "yyyy-MM-dd HH:mm:ss");
        dataDic.put("LdJs", setToday);

        if (adTask.equalsIgnoreCase("view")) {
            // The task code passed under "9DCxAgvX" is "0" for view, "2" for click and "1" for
            // install. View and click pass type2 with an empty redeem type and price.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataDic, "9DCxAgvX", "0", ""), type2, dataDic, "pgAGk0");
            dataDic.put("b1gxa", "");
            dataDic.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataDic, "9DCxAgvX", "2", ""), type2, dataDic, "pgAGk0");
            dataDic.put("b1gxa", "");
            dataDic.put("Yx2mHPjL", "");

        }

        if (adTask.equalsIgnoreCase("install")) {
            // Only install passes duration, the redeemType argument and the price.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(dataDic, "9DCxAgvX", "1", ""), duration, dataDic, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(dataDic, "b1gxa", redeemType, ""), price, dataDic, "Yx2mHPjL");
        }

        // The reply comes back asynchronously, so the dialog shown in onFinish stays up until
        // onResult dismisses it.
        apiClient.sendRequest("today", dataDic, deviceInfo.getDeviceId(context), appPreferences.getOthers(), new ResultCallback() {

            @Override
            public void onResult(String response) {
                try {
                    // A null reply only dismisses the dialog. An empty reply is dismissed too but
                    // shows no message.
                    if (response != null) {
                        messageDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);

                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is read as a string and compared to "true". A missing
                                // key throws JSONException, which the catch below swallows with no
                                // message shown.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the "clas_t_cnt" value through
                                    // setSuccVideo.
                                    appPreferences.setSuccVideo(jsonObject.getString("clas_t_cnt"));
                                } else {
                                    // Marks the view task as failed again after onCreate cleared
                                    // the flag, so other screens can see the report did not
                                    // succeed.
                                    HomePage.viewTaskFailed = true;
                                    messageDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }
                            }
                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    messageDialog.showToast(""+jsonObject.getString("clas_d_msg"));
                                } else {
                                    messageDialog.showToast(""+jsonObject.getString("clas_msg"));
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
