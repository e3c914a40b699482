/*
 * Shows a page from the app's assets in a WebView with a banner, interstitial or native ad picked
 * by the ad_id extra, and for a logged-in user whose position matches a computed target it runs a
 * view countdown and then reports the finished task to the server. Control starts in onCreate,
 * which reads the extras, loads the page, derives target through a chain of AdUtils calls and may
 * start the countdown. The countdown's onFinish calls submitReport, whose callback turns the
 * server reply into toasts or session updates. showFullAd, inflateNativeAd and
 * registerInstallReceiver are never called in this class, so they run only when other code calls
 * them. onBackPressed and onDestroy share the timer, receiver and handler fields, and one-shot
 * flags keep that teardown from running twice.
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

import app.ads.BannerAdWatcher2;
import app.ads.InstallMessageHandlerTwo;
import app.ads.InterstitialAdHandlerB;
import app.ads.NativeAdClickListener5;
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
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import shared.gen.outline.calls.AdUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls32 extends AppCompatActivity {

    public Context context;
    public PrefsStore session;
    public NetworkStatus internet;
    public LoadingDialog pDialog;
    public AdRequester service;
    public DeviceInfo deviceInfo;
    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout adview;
    public LinearLayout fblaoyoutad;
    public InterstitialAd interstitialAd;
    public RelativeLayout nativeAdView;
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;


    /**
     * ad_desc holds the countdown length in seconds for view tasks, and urll is the page path
     * under the asset folder.
     */
    public String ad_desc, ad_id, urll;
    public String ad_task, usersId, usersName, useTimw, secret_key;
    /**
     * Read from the "pos" extra and compared with target; only a match enables the progress bar,
     * the countdown and the teardown in onDestroy.
     */
    public int positon;
    /**
     * Set before the countdown starts so that it starts only once; teardown also checks it before
     * cancelling.
     */
    public boolean timerStarted = false;
    public boolean adsEnabled = true;
    /**
     * Counts countdown ticks; counter * 100 is handed to the progress update on each tick.
     */
    public int counter = 0;
    public boolean updateToast = false;

    /**
     * Sent with view and click reports; install reports send install_typ in the same field
     * instead.
     */
    public int  earn_Type = 1;

    public int install_typ = 0;
    /**
     * These flags are set before the receiver is unregistered or the handler dropped, so a second
     * teardown pass skips both; unregistering the same receiver twice would throw.
     */
    public boolean receiverNotReg = false;
    public boolean handlerNotReg = false;
    public int target;


    @Override
    public void onBackPressed() {

        // super runs first and finishes the activity, so onDestroy follows and repeats the
        // teardown, which the flags make harmless.
        super.onBackPressed();
        HomePage.taskScreenOpen = false;
        // ad_task is assigned only for logged-in users, so this check keeps the equalsIgnoreCase
        // calls below from running on null.
        if (session.isLogin()) {
            if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            try {

                // Unlike onDestroy, this teardown does not require positon to equal target.
                if (ir != null && !receiverNotReg) {
                    receiverNotReg = true;
                    unregisterReceiver(ir);
                    ir = null;

                }
                try {
                    if (handler != null && !handlerNotReg) {
                        handlerNotReg = true;
                        // Only the reference is cleared; the Handler itself is not stopped here.
                        handler = null;
                    }
                } catch (Exception ignored1) {
                    ignored1.printStackTrace();

                }

            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

        }


    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_result_web_view);
        context = this;
        session = new PrefsStore(context);
        internet = new NetworkStatus(context);
        pDialog = new LoadingDialog(context);
        service = new AdRequester(context);
        deviceInfo = new DeviceInfo();
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview3);

        final Bundle extras = getIntent().getExtras();
        adview = findViewById(R.id.bottom_ads);
        fblaoyoutad = findViewById(R.id.fb_layout);

        // Without extras, urll, ad_id and ad_task all stay null.
        if (extras != null) {

            // Ad fields are read only when logged in, and every later use of ad_id or ad_task sits
            // behind the same login check.
            if (session.isLogin()) {
                ad_id = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                ad_task = extras.getString("ad_task");
                ad_desc = extras.getString("second");
            }
            urll = extras.getString("urll");
            positon = extras.getInt("pos");
        }


        // The builder starts at the android_asset base and is handed urll and the WebView, so the
        // page is loaded from the app's bundled assets.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), urll, webView);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is on only when the app is built with the debuggable flag.
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        usersId = session.getUserId();
        usersName = session.getUserName();
        useTimw = session.getCount();
        // Combines a prefix from InstallReceiver, the user id, the user name and fixed fragments;
        // submitReport later hashes this with md5 and sends the hash.
        secret_key = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(usersId).append("2fp"), usersName, "y1oI");
        // Derive the ad position whose task is tracked on this page
        int digit_number = AdUtils.basePosition(session);
        // Each step takes the previous step's result, and the last one gives target, the position
        // this page tracks.
        int step_value = AdUtils.offsetPosition(session, digit_number);
        int right_answer = AdUtils.adjustPosition(session, step_value);
        target = AdUtils.finalPosition(session, right_answer);

        if (session.isLogin()) {
            // Only the matching position shows a progress bar; any other position, or a logged-out
            // user, gets the bar hidden.
            if (positon == target) {
                if (ad_task.equalsIgnoreCase("install")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (ad_task.equalsIgnoreCase("click")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(counter);
                }
                if (ad_task.equalsIgnoreCase("view")) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(counter);
                    HomePage.viewTaskFailed = false;
                    if (!timerStarted) {
                        timerStarted = true;
                        // ad_desc must hold a whole number of seconds; a missing or non-numeric
                        // value makes parseInt throw here, outside any try block.
                        second = Integer.parseInt(ad_desc);
                        startCountdown();
                    }

                }

            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }


        // No ads are created at all without a network connection.
        if (internet.isNetworkAvailable()) {
            if (session.isLogin()) {
                // ad_id picks the ad format; an empty placement code from the session skips
                // creating that ad.
                if (ad_id.equalsIgnoreCase("Banner")) {
                    if (internet.isNetworkAvailable() && !session.getFbBannerCode().equalsIgnoreCase("")) {
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, session.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        adview.addView(adView);
                        adView.loadAd();
                        AdListener adListener = new BannerAdWatcher2(Cls32.this);
                        adView.setAdListener(adListener);
                    }
                } else if (ad_id.equalsIgnoreCase("Full")) {

                    if (!session.getFbInterCode().equalsIgnoreCase("")) {
                        interstitialAd = new InterstitialAd(this, session.getFbInterCode());
                        InterstitialAdListener interstitialAdListener = new InterstitialAdHandlerB(Cls32.this);
                        interstitialAd.setAdListener(interstitialAdListener);
                        // This only loads the interstitial; showing it is left to showFullAd.
                        loadFullAd();
                    }

                } else if (ad_id.equalsIgnoreCase("native")) {

                    // The native container becomes visible before the ad loads; inflateNativeAd
                    // fills it later.
                    fblaoyoutad.setVisibility(View.VISIBLE);
                    if (!session.getFbNativeCode().equalsIgnoreCase("")) {
                        nativeAd = new NativeAd(this, session.getFbNativeCode());
                        com.facebook.ads.NativeAdListener nativeAdListener = new NativeAdClickListener5(Cls32.this);
                        nativeAd.setAdListener(nativeAdListener);
                        nativeAd.loadAd();
                    }


                }
            } else {
                // Logged-out users always get a banner, with no listener attached.
                if (!session.getFbBannerCode().equalsIgnoreCase("")) {
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, session.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                    adview.addView(adView);
                    adView.loadAd();
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown here needs both a login and a matching position, and shares its once-only flags
        // with onBackPressed.
        if (session.isLogin()) {
            if (positon == target) {
                if (ad_task.equalsIgnoreCase("view") || ad_task.equalsIgnoreCase("click")) {
                    try {
                        if (timerStarted) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }

                try {

                    if (ir != null && !receiverNotReg) {
                        receiverNotReg = true;
                        unregisterReceiver(ir);
                        ir = null;

                    }
                    try {
                        if (handler != null && !handlerNotReg) {
                            handlerNotReg = true;
                            handler = null;
                        }
                    } catch (Exception ignored1) {
                        ignored1.printStackTrace();

                    }

                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }


            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing in this class sets updateToast to true, so the timer is cancelled here only when
        // other code sets it.
        if (updateToast) {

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

    public CountDownTimer countDownTimer;
    public int second;


    /**
     * Returns silently when the activity is finishing or no ad is loaded; interstitialAd must
     * already exist, which happens only for the "Full" format.
     */
    public void showFullAd() {

        if (!isFinishing()) {

            if (interstitialAd.isAdLoaded()) {
                Handler hndloaded = AdUtils.newLoaderHandler(pDialog);
                // After a 500 ms delay the loading dialog is dismissed and the ad shown, in that
                // order.
                hndloaded.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);


            }
        }


    }

    /**
     * Network and placement code are checked again, and loadAd is skipped when an ad is already
     * loaded.
     */
    public void loadFullAd() {
        if (internet.isNetworkAvailable() && !session.getFbInterCode().equalsIgnoreCase("")) {

            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }


        }
    }

    public final void inflateNativeAd(NativeAd nAd) {

        // Detaches the ad from any earlier views before it is bound to the newly inflated layout;
        // each call adds another inflated view to the container.
        nAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nAd, nativeAdLayout);
        // The choices container is cleared before the options view goes in at index 0, so repeated
        // calls do not stack options views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // When bindNativeAdText returns false the call-to-action button is made INVISIBLE,
        // otherwise VISIBLE; the returned clickable list gets the button added before
        // registration.
        List<View> clickableViews = AdUtils.bindCallToAction(
                nativeAdCallToAction, !AdUtils.bindNativeAdText(nAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? View.INVISIBLE : View.VISIBLE, nAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nAd.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Runs second * 1000 ms with a tick each 1000 ms; for example second = 30 gives 30000 ms and
     * about 30 ticks.
     */
    public final void startCountdown(){
        //In milis
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // After the third tick counter is 3, so 300 is passed on together with the total
                // seconds and the interval.
                counter++;
                AdUtils.updateProgress(second, 1000, 1000, counter * 100, progressBar);
            }

            // The bar is forced to 100 and hidden whatever the last tick reached, and the report
            // is sent with an empty app id and zero reward because view and click tasks carry
            // neither.
            public void onFinish() {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                try {
                    if (internet.isNetworkAvailable()) {
                        pDialog.show2();
                        submitReport("", 0);
                        if (ad_task.equalsIgnoreCase("view")) {
                            Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without a network the report is never sent and nothing retries it.
                        Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }
    public InstallReceiver ir;
    public Handler handler;

    /**
     * Install broadcasts carry package: URIs, so the data scheme is needed for the filter to
     * match; the receiver passes events to the handler built around InstallMessageHandlerTwo.
     */
    public final void registerInstallReceiver() {

        try {
            handler = new Handler(new InstallMessageHandlerTwo(Cls32.this));
            ir = new InstallReceiver(handler);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(ir, filter);

        } catch (Exception e) {
            // A failure is only printed, leaving ir possibly null or unregistered, which the
            // teardown null checks allow.
            e.printStackTrace();
        }
    }

    public void submitReport(String appid, double rewardCoins) {
        // Despite its name, dateTime holds the md5 of secret_key, not a time.
        final String dateTime = session.md5(secret_key);
        HashMap<String, String> Data = new HashMap<>();

        Data.put("MVqmRNZ", usersId);
        // The result of putPairsAndTime is formatted as "yyyy-MM-dd HH:mm:ss" and stored under its
        // own key.
        Data.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(Data, "rfLKI", useTimw, "WCZ", dateTime), "yyyy-MM-dd HH:mm:ss"));

        // View, click and install send "0", "2" and "1" in the same field with the earn or install
        // type appended; only install fills the app id and reward fields, the others send empty
        // strings.
        if (ad_task.equalsIgnoreCase("view")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(Data, "9DCxAgvX", "0", ""), earn_Type, Data, "pgAGk0");
            Data.put("b1gxa", "");
            Data.put("Yx2mHPjL", "");

        }
        if (ad_task.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(Data, "9DCxAgvX", "2", ""), earn_Type, Data, "pgAGk0");
            Data.put("b1gxa", "");
            Data.put("Yx2mHPjL", "");

        }


        if (ad_task.equalsIgnoreCase("install")) {

            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(Data, "9DCxAgvX", "1", ""), install_typ, Data, "pgAGk0");
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(Data, "b1gxa", appid, ""), rewardCoins, Data, "Yx2mHPjL");


        }


        // The request goes to "today" with the device id and the session's extra value alongside
        // the field map.
        service.sendRequest("today", Data, deviceInfo.getDeviceId(context), session.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {

                try {
                    // A null reply only dismisses the dialog; an empty reply dismisses it and
                    // shows nothing.
                    if (result != null) {

                        pDialog.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {

                            JSONObject jsonObject = new JSONObject(result);
                            // Click shows clas_d_msg on success, view stores clas_t_cnt silently,
                            // and any failure shows clas_msg, with view also setting
                            // HomePage.viewTaskFailed.
                            if (ad_task.equalsIgnoreCase("click")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    pDialog.showToast(jsonObject.getString("clas_d_msg"));
                                } else {
                                    pDialog.showToast("" + jsonObject.getString("clas_msg"));
                                }

                            }
                            if (ad_task.equalsIgnoreCase("view")) {
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                    session.setSuccVideo(jsonObject.getString("clas_t_cnt"));

                                } else {
                                    HomePage.viewTaskFailed = true;
                                    pDialog.showToast("" + jsonObject.getString("clas_msg"));

                                }

                            }
                            if (ad_task.equalsIgnoreCase("install")) {

                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                                    pDialog.showToast("" + jsonObject.getString("clas_d_msg"));
                                } else {
                                    pDialog.showToast("" + jsonObject.getString("clas_msg"));

                                }

                            }

                        }
                    } else {
                        pDialog.dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }


            }
        });

    }


}
