/*
 * Activity that shows a bundled asset page in a WebView and, for a logged-in user whose "pos"
 * extra matches a position worked out from stored preferences, runs a "view", "click" or "install"
 * ad task and reports it to a server. onCreate reads the intent extras, loads the page, computes
 * targetPosition, and starts the countdown only for a matching "view" task. It then creates a
 * banner, interstitial or native ad according to adType. When the countdown finishes, reportEvent
 * builds a field map, sends it through apiClient, and its callback dismisses the loading dialog
 * and shows a toast or updates preferences. onBackPressed and onDestroy both cancel the timer and
 * release the install receiver and handler, and shared flags keep a second pass from repeating
 * that work.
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

import app.ads.BannerAdHandler;
import app.ads.InstallProgressHandler8;
import app.ads.InterstitialAdTracker3;
import app.ads.NativeAdTracker2;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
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

import shared.gen.outline.calls.AdUtils;

import org.json.JSONObject;

public class Cls14 extends AppCompatActivity
{
    /**
     * Ad format, compared case-insensitively with "Banner", "Full" and "native". It is set only
     * when extras exist and the user is logged in.
     */
    public String adType;

    /**
     * Task kind from the "ad_task" extra, compared case-insensitively with "view", "click" and
     * "install" in onCreate, cleanup and reportEvent.
     */
    public String adTask;

    public String userId;

    public Context context;

    public String userKey;

    public String urlValue;

    public ProgressBar progressBar;

    /**
     * Comes from prefs.getCount() and is sent as one of the request fields in reportEvent.
     */
    public String deviceToken;

    /**
     * Built in onCreate from InstallReceiver.hashPrefix, userId, userKey and fixed literals;
     * reportEvent sends only its prefs.md5 hash.
     */
    public String encodedKey;

    public WebView webView;

    public PrefsStore prefs;

    public AdRequester apiClient;

    public NetworkStatus networkChecker;

    public DeviceInfo deviceInfo;

    /**
     * Result of four chained AdUtils steps over prefs. Task logic, the countdown and onDestroy
     * cleanup run only when position equals this value.
     */
    public int targetPosition;

    /**
     * Read with Bundle.getInt, so it is 0 when the "pos" extra is absent.
     */
    public int position;

    /**
     * Set before the first startCountdown call so onCreate never starts a second timer; cleanup
     * cancels the timer only when this is true.
     */
    public boolean timerStarted = false;

    public boolean flagUnused = true;

    public LoadingDialog loadingDialog;

    /**
     * Countdown length in seconds, parsed from secondsText. Values above about 2,147,483 would
     * overflow the int millisecond product in startCountdown.
     */
    public int timeoutSeconds;

    public String secondsText;

    public InterstitialAd interstitialAd;

    public LinearLayout bottomAdsLayout;

    public LinearLayout fbAdsLayout;

    public RelativeLayout nativeAdView;

    public NativeAd nativeAd;

    public NativeAdLayout nativeAdLayout;

    /**
     * Number of ticks so far; onTick multiplies it by 100 before passing it to
     * AdUtils.updateProgress.
     */
    public int progressCount = 0;

    public CountDownTimer countDownTimer;

    /**
     * When true, onResume cancels any remaining timer.
     */
    public boolean timerFinished = false;

    public InstallReceiver installReceiver;

    /**
     * Count sent for "install" reports in place of viewCount.
     */
    public int installCount = 0;

    /**
     * Count sent for "view" and "click" reports; it starts at 1.
     */
    public int viewCount = 1;

    /**
     * Set to true once the receiver has been unregistered, so whichever of onBackPressed and
     * onDestroy runs second skips a repeat unregisterReceiver call.
     */
    public boolean receiverRegistered = false;

    public Handler installHandler;

    /**
     * Set to true once installHandler has been dropped; it plays the same guard role as
     * receiverRegistered.
     */
    public boolean handlerReleased = false;

    /**
     * unregisterView first detaches the ad from any views bound earlier. The layout is then
     * inflated with attachToRoot false and added by hand. The ad-choices container is cleared so
     * it holds only one options view. Text binding decides whether the call-to-action is VISIBLE
     * or INVISIBLE. The returned click list, plus the button itself, is registered together with
     * the media and icon views.
     */
    public final void bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        int adVisibility = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.VISIBLE : View.INVISIBLE;

        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, adVisibility, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared flag whether or not the user is logged in; the timer and receiver
        // cleanup below runs only for logged-in users.
        HomePage.taskScreenOpen = false;
        if (prefs.isLogin()) {
            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch(Exception e) {
                }
            }
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the outer catch absorbs that.
                if (installReceiver != null && !receiverRegistered) {
                    receiverRegistered = true;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_web_view);

        context = this;
        prefs = new PrefsStore(context);
        networkChecker = new NetworkStatus(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);
        Bundle bundle = getIntent().getExtras();
        bottomAdsLayout = findViewById(R.id.bottom_ads);
        fbAdsLayout = findViewById(R.id.fb_layout);
        if (bundle != null) {
            if (prefs.isLogin()) {
                adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
                adTask = bundle.getString("ad_task");
                secondsText = bundle.getString("second");
            }
            urlValue = bundle.getString("urll");
            position = bundle.getInt("pos");
        }
        // The asset base URL and urlValue are joined and loaded into webView; AdUtils code is not
        // shown here, so the join itself is taken from the method name.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), urlValue, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //check version
            // setWebContentsDebuggingEnabled needs API 19; it is turned on only when the app is
            // built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        userId = prefs.getUserId();
        userKey = prefs.getUserName();
        deviceToken = prefs.getCount();
        encodedKey = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), userKey, "y1oI");
        // Each step takes the previous result, so the order of the four calls decides
        // targetPosition.
        int stepOne = AdUtils.basePosition(prefs);
        int stepTwo = AdUtils.offsetPosition(prefs, stepOne);
        int stepThree = AdUtils.adjustPosition(prefs, stepTwo);
        targetPosition = AdUtils.finalPosition(prefs, stepThree);

        // A logged-out user or a non-matching position only hides the bar; no timer starts, so no
        // report is ever sent from this screen.
        if (!prefs.isLogin() || position != targetPosition) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (adTask.equalsIgnoreCase("install")) {
                progressBar.setVisibility(View.GONE);
            }

            // "click" shows the bar at progressCount, which is 0 here, but starts no timer.
            if (adTask.equalsIgnoreCase("click")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(this.progressCount);
            }

            if (adTask.equalsIgnoreCase("view")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(this.progressCount);
                // Cleared on each "view" start; the report callback sets it back to true on a
                // server-side failure.
                HomePage.viewTaskFailed = false;
                if (!timerStarted) {
                    timerStarted = true;
                    // Throws NumberFormatException if the "second" extra is missing or not
                    // numeric.
                    timeoutSeconds = Integer.parseInt(secondsText);
                    startCountdown();
                }
            }
        }

        // No ad is requested offline. Each branch also needs a non-empty placement code from
        // prefs, except that the native branch shows fbAdsLayout first.
        if (networkChecker.isNetworkAvailable()) {
            if (prefs.isLogin()) {
                if (adType.equalsIgnoreCase("Banner")) {
                    if (networkChecker.isNetworkAvailable() && !prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        bottomAdsLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new BannerAdHandler(this));
                    }
                } else if (adType.equalsIgnoreCase("Full")) {
                    if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
                        // The listener is attached before loadInterstitialAd so load events reach
                        // it.
                        interstitialAd.setAdListener(new InterstitialAdTracker3(this));
                        loadInterstitialAd();
                    }
                } else if (adType.equalsIgnoreCase("native")) {
                    fbAdsLayout.setVisibility(View.VISIBLE);
                    if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, prefs.getFbNativeCode());
                        NativeAdTracker2 listener = new NativeAdTracker2(this);
                        nativeAd.setAdListener(listener);
                        nativeAd.loadAd();
                    }
                }
            } else if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView admob = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                bottomAdsLayout.addView(admob);
                admob.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only where onCreate could have started task work: logged in and position
        // equal to targetPosition.
        if (prefs.isLogin()) {
            if (position == targetPosition) {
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
                    if (installReceiver != null && !receiverRegistered) {
                        receiverRegistered = true;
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any timer still held once the countdown is marked finished.
        if (timerFinished) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() ends the activity directly, so cleanup falls to onDestroy.
        finish();
        return true;
    }

    public void showInterstitialAd() {
        // interstitialAd is created only in onCreate's "Full" branch with a non-empty code;
        // calling this otherwise meets a null field.
        if (!isFinishing() && interstitialAd.isAdLoaded()) {
            // After a 500 ms delay on the handler from AdUtils.newLoaderHandler, the Runnable
            // dismisses the loading dialog and then shows the ad. isFinishing is checked only
            // before the delay.
            AdUtils
                    .newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500L);
        }
    }

    public void loadInterstitialAd() {
        // Skips a new load while an ad is already loaded, so a ready ad is not replaced.
        if (networkChecker.isNetworkAvailable() && !prefs.getFbInterCode().equalsIgnoreCase("") && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }


    public final void registerInstallReceiver() {
        try {
            // Package events reach installHandler, which passes messages to an
            // InstallProgressHandler8 bound to this activity; the receiver is given that handler.
            this.installHandler = new Handler(
                    new InstallProgressHandler8(this));
            this.installReceiver = new InstallReceiver(this.installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry package: URIs, so without this data scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            registerReceiver(this.installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown() {
        // With timeoutSeconds 30 this is 30000 ms with one tick per second. CountDownTimer can
        // skip the final tick, so progressCount may end one short of the second count.
        countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // Forces the bar to full and hides it. A report is sent only if the network is up
                // at this moment, and nothing retries when it is not.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        loadingDialog.show2();
                        // Empty text and 0.0 fill the install-only fields; for "view" and "click"
                        // they are not read.
                        reportEvent("", 0.0);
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
            public void onTick(long countDownMillis) {
                progressCount++;
                // The third tick gives progressCount 3 and progress 300, which goes to
                // AdUtils.updateProgress together with timeoutSeconds and the two 1000 values.
                int progress = progressCount * 100;
                AdUtils.updateProgress(timeoutSeconds, 1000, 1000, progress, Cls14.this.progressBar);
            }
        }.start();
    }

    public void reportEvent(String nostr, double nodouble) {
        String encryptedValue = prefs.md5(encodedKey);
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("MVqmRNZ", userId);
        // fieldMap first receives the deviceToken and hashed-key pairs from
        // AdUtils.putPairsAndTime. Its result is formatted as "yyyy-MM-dd HH:mm:ss" and stored
        // next.
        String dateTimeString = AdRequester.formatDate(AdUtils.putPairsAndTime(fieldMap, "rfLKI", deviceToken, "WCZ", encryptedValue), "yyyy-MM-dd HH:mm:ss");
        fieldMap.put("LdJs", dateTimeString);
        String otherInfo;
        // The task code sent is "0" for view, "2" for click and "1" for install. View and click
        // send viewCount with blank extra fields; install sends installCount, nostr and nodouble.
        if (adTask.equalsIgnoreCase("view")) {
            otherInfo = "0";
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fieldMap, "9DCxAgvX", otherInfo, ""), viewCount, fieldMap, "pgAGk0");
            fieldMap.put("b1gxa", "");
            fieldMap.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("click")) {
            otherInfo = "2";
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fieldMap, "9DCxAgvX", otherInfo, ""), viewCount, fieldMap, "pgAGk0");
            fieldMap.put("b1gxa", "");
            fieldMap.put("Yx2mHPjL", "");
        }

        if (adTask.equalsIgnoreCase("install")) {
            otherInfo = "1";
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(fieldMap, "9DCxAgvX", otherInfo, ""), installCount, fieldMap, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(fieldMap, "b1gxa", nostr, ""), nodouble, fieldMap, "Yx2mHPjL");
        }

        // Posts to the "today" request together with the device id and prefs.getOthers(); the
        // callback below handles the reply.
        apiClient.sendRequest("today", fieldMap, deviceInfo.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null reply only dismisses the dialog, and an empty reply is dismissed
                    // without parsing. The dialog is closed before JSON parsing, so a missing key
                    // throws JSONException into the empty catch with the dialog already gone.
                    if (response != null) {
                        loadingDialog.dialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonResponse = new JSONObject(response);

                            if (adTask.equalsIgnoreCase("click")) {
                                // "Success" is compared case-insensitively with "true". Success
                                // shows "clas_d_msg"; failure shows "clas_msg".
                                if (jsonResponse.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast(jsonResponse.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonResponse.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("view")) {
                                if (jsonResponse.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view stores the server's "clas_t_cnt" through
                                    // setSuccVideo; a failed one raises HomePage.viewTaskFailed.
                                    prefs.setSuccVideo(jsonResponse.getString("clas_t_cnt"));
                                } else {
                                    HomePage.viewTaskFailed = true;
                                    loadingDialog.showToast("" + jsonResponse.getString("clas_msg"));
                                }
                            }

                            if (adTask.equalsIgnoreCase("install")) {
                                if (jsonResponse.getString("Success").equalsIgnoreCase("true")) {
                                    loadingDialog.showToast("" + jsonResponse.getString("clas_d_msg"));
                                } else {
                                    loadingDialog.showToast("" + jsonResponse.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        loadingDialog.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
