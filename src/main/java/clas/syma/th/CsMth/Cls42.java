/*
 * An activity that shows a bundled asset page in a WebView with one Facebook ad, and tracks a
 * logged-in user's "view", "click" or "install" task when the intent's pos matches posCode, which
 * is derived from prefs. onCreate reads the intent, builds the signing string and starts the view
 * countdown. The countdown's finish calls reportAction, which sends an md5-signed parameter map to
 * the "today" request and turns the JSON reply into toasts or stored counts.
 * registerInstallReceiver connects package broadcasts to a Handler. onBackPressed and onDestroy
 * share the teardown, using receiverStop and handlerStop so nothing is released twice.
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

import app.ads.InstallAdListener;
import app.ads.InterstitialClickAdHandler;
import app.ads.NativeAdClickWatcher;
import app.ads.InstallProgressWatcher;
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

public class Cls42 extends AppCompatActivity {
    /**
     * context is this activity, kept for the helpers and toasts that need it.
     */
    public Context context;
    /**
     * fbAdLayout holds the native ad area and is shown only for the "native" format; mlAdLayout is
     * the bottom strip that receives banners.
     */
    public LinearLayout fbAdLayout;
    public InterstitialAd interstitialAd;
    public LinearLayout mlAdLayout;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * adType, taskType and second are only assigned when the user is logged in; the logged-in code
     * paths read them without null checks.
     */
    public String adType;
    public String url;
    public String second;
    public String taskType;
    public String userid;
    public String uName;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    /**
     * pos comes from the intent and posCode from prefs; tracking, the countdown and onDestroy
     * cleanup all require them to be equal.
     */
    public int pos;
    public int posCode;
    /**
     * Set before startCountdown so a view screen starts one timer; the cleanup code only cancels a
     * timer once this is true.
     */
    public boolean timerStarted = false;
    public boolean active = true;
    /**
     * Counts timer ticks; the progress helper receives tickCount*100, for example 500 after five
     * ticks.
     */
    public int tickCount = 0;
    /**
     * installType is the type value for install reports, and vtype is the value for view and click
     * reports.
     */
    public int installType = 0;
    public String count;
    /**
     * The per-user string hashed by reportAction to sign requests.
     */
    public String baseUrl;
    public int durationSeconds;
    public PrefsStore prefs;
    public LoadingDialog dialogHelper;
    public CountDownTimer timer;
    public InstallReceiver receiver;
    public Handler handler;
    public NetworkStatus networkChecker;
    public AdRequester apiClient;
    public DeviceInfo deviceInfo;
    public RelativeLayout nativeAdView;
    /**
     * When true, onResume cancels the countdown, so a view cannot complete after the user returns.
     */
    public boolean cancelOnResume = false;
    public int vtype = 1;
    /**
     * Mark the receiver and handler as released, so the second of onBackPressed and onDestroy
     * skips them.
     */
    public boolean receiverStop = false;
    public boolean handlerStop = false;

    public final void renderNativeAd(NativeAd nativeAd2) {
        // Detaches any previous binding before a new view tree is inflated and registered.
        nativeAd2.unregisterView();
        NativeAdLayout nativeAdLayout2 = findViewById(R.id.native_ad_container);
        this.nativeAdLayout = nativeAdLayout2;
        LayoutInflater from = LayoutInflater.from(this);
        NativeAdLayout nativeAdLayout3 = this.nativeAdLayout;
        this.nativeAdView = (RelativeLayout) from.inflate(R.layout.fb_native_layout, nativeAdLayout3, false);
        // The inflated layout is added to the container looked up here; the field is reassigned on
        // every call.
        nativeAdLayout2.addView(nativeAdView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd2, this.nativeAdLayout);
        // The AdChoices slot is cleared first so repeated renders keep a single options view at
        // index 0.
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView adIconView = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView textView = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView textView2 = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView textView3 = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView textView4 = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button button = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // 4 and 0 are View.INVISIBLE and View.VISIBLE: the call-to-action is hidden when
        // bindNativeAdText returns false; the button is then added to the clickable list.
        List<View> collectClickableViews = AdUtils.bindCallToAction(button, !AdUtils.bindNativeAdText(nativeAd2, textView, textView3, textView2) ? 4 : 0, nativeAd2, textView4, textView);
        collectClickableViews.add(button);
        // The media view, icon and collected views become the ad's interactive area.
        nativeAd2.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, collectClickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared HomePage flag is cleared for every back press, logged in or not.
        HomePage.taskScreenOpen = false;
        if (this.prefs.isLogin()) {
            // Only view and click tasks can own a timer; it is cancelled only after one was
            // started.
            if (this.taskType.equalsIgnoreCase("view") || this.taskType.equalsIgnoreCase("click")) {
                try {
                    if (this.timerStarted && this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }
                } catch (Exception unused) {
                }
            }
            try {
                // The flag is set before unregisterReceiver, since unregistering an
                // already-removed receiver throws; it also stops onDestroy from repeating this.
                InstallReceiver installReceiver = this.receiver;
                if (installReceiver != null && !this.receiverStop) {
                    this.receiverStop = true;
                    unregisterReceiver(this.receiver);
                    this.receiver = null;
                }
                try {
                    Handler handler = this.handler;
                    // Release only clears the reference and sets handlerStop.
                    if (handler != null && !this.handlerStop) {
                        this.handlerStop = true;
                        this.handler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_result_web_view);
        this.context = this;
        this.prefs = new PrefsStore(this.context);
        this.networkChecker = new NetworkStatus(this.context);
        this.dialogHelper = new LoadingDialog(this.context);
        this.apiClient = new AdRequester(this.context);
        this.deviceInfo = new DeviceInfo();
        this.progressBar = findViewById(R.id.progressBar1);
        this.webView = findViewById(R.id.webview3);
        Bundle extras = getIntent().getExtras();
        this.mlAdLayout = findViewById(R.id.bottom_ads);
        this.fbAdLayout = findViewById(R.id.fb_layout);
        // Missing extras leave url null and pos 0, and no task fields are set.
        if (extras != null) {
            if (this.prefs.isLogin()) {
                this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
                this.taskType = extras.getString("ad_task");
                this.second = extras.getString("second");
            }
            this.url = extras.getString("urll");
            this.pos = extras.getInt("pos");
        }
        // Hands the asset base, url and WebView to AdUtils to load the page.
        AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Debugging is only switched on, on API 19 and above, for debuggable builds; otherwise the
        // call is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.userid = this.prefs.getUserId();
        this.uName = this.prefs.getUserName();
        this.count = this.prefs.getCount();
        // Built from the receiver's prefix, userid, uName and two fixed fragments; reportAction
        // hashes it, so each user gets a different signature.
        this.baseUrl = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(this.userid).append("2fp"), this.uName, "y1oI");
        // Four chained AdUtils steps over prefs produce posCode; each step takes the previous
        // result.
        int firstCode2 = AdUtils.basePosition(this.prefs);
        int secondCode2 = AdUtils.offsetPosition(this.prefs, firstCode2);
        int thirdCode2 = AdUtils.adjustPosition(this.prefs, secondCode2);
        this.posCode = AdUtils.finalPosition(this.prefs, thirdCode2);
        // Logged out or a position mismatch hides the bar and starts nothing.
        if (this.prefs.isLogin() && this.pos == this.posCode) {
            // Install tasks need no bar; they are reported later through reportAction with a
            // package name and size.
            if (this.taskType.equalsIgnoreCase("install")) {
                this.progressBar.setVisibility(View.GONE);
            }
            // Click tasks display the bar at its starting value without starting a countdown.
            if (this.taskType.equalsIgnoreCase("click")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);
            }
            if (this.taskType.equalsIgnoreCase("view")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.tickCount);
                // Cleared here and set again by reportAction only when the server rejects the
                // view.
                HomePage.viewTaskFailed = false;
                if (!this.timerStarted) {
                    this.timerStarted = true;
                    // Integer.parseInt throws on a null or non-numeric "second" extra, so view
                    // intents must carry a whole number.
                    this.durationSeconds = Integer.parseInt(this.second);
                    startCountdown();
                }
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
        // No network means no ad at all; logged-in users get the adType format, and others get a
        // plain banner.
        if (this.networkChecker.isNetworkAvailable()) {
            if (this.prefs.isLogin()) {
                if (this.adType.equalsIgnoreCase("Banner")) {
                    // An empty banner code leaves the strip empty; the listener is attached after
                    // loadAd.
                    if (this.networkChecker.isNetworkAvailable() && !this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                        AdView adView = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                        this.mlAdLayout.addView(adView);
                        adView.loadAd();
                        adView.setAdListener(new InstallAdListener(this));
                    }
                } else if (this.adType.equalsIgnoreCase("Full")) {
                    // interstitialAd exists only after this branch runs, and showInterstitial and
                    // loadInterstitial call it without a null check.
                    if (!this.prefs.getFbInterCode().equalsIgnoreCase("")) {
                        this.interstitialAd = new InterstitialAd(this, this.prefs.getFbInterCode());
                        this.interstitialAd.setAdListener(new InterstitialClickAdHandler(this));
                        loadInterstitial();
                    }
                } else if (this.adType.equalsIgnoreCase("native")) {
                    // The native area becomes visible before the code check, so it shows even when
                    // no ad is requested.
                    this.fbAdLayout.setVisibility(View.VISIBLE);
                    if (!this.prefs.getFbNativeCode().equalsIgnoreCase("")) {
                        this.nativeAd = new NativeAd(this, this.prefs.getFbNativeCode());
                        this.nativeAd.setAdListener(new NativeAdClickWatcher(this));
                        this.nativeAd.loadAd();
                    }
                }
            } else if (!this.prefs.getFbBannerCode().equalsIgnoreCase("")) {
                // The logged-out banner has no listener attached.
                AdView adView2 = new AdView(this, this.prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                this.mlAdLayout.addView(adView2);
                adView2.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown uses the same condition onCreate used to start tracking, so an unmatched screen
        // only calls super.onDestroy.
        if (this.prefs.isLogin() && this.pos == this.posCode) {
            if (this.taskType.equalsIgnoreCase("view") || this.taskType.equalsIgnoreCase("click")) {
                try {
                    // Nulling the field makes later cancels in onResume or onBackPressed no-ops.
                    if (this.timerStarted && this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }
                } catch (Exception unused) {
                }
            }
            try {
                InstallReceiver installReceiver = this.receiver;
                // receiverStop ensures unregisterReceiver runs at most once across back press and
                // destroy.
                if (installReceiver != null && !this.receiverStop) {
                    this.receiverStop = true;
                    unregisterReceiver(this.receiver);
                    this.receiver = null;
                }
                try {
                    Handler handler = this.handler;
                    // The handler reference is dropped after the receiver, which posts to it, has
                    // been removed.
                    if (handler != null && !this.handlerStop) {
                        this.handlerStop = true;
                        this.handler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a set cancelOnResume stops the timer; otherwise the countdown keeps running across
        // pauses.
        if (this.cancelOnResume) {
            CountDownTimer countDownTimer = this.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                this.timer = null;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish leads to onDestroy for teardown; this path does not clear
        // HomePage.taskScreenOpen.
        finish();
        return true;
    }

    public void showInterstitial() {
        // Nothing is shown if the activity is finishing or the ad has not loaded; otherwise the
        // dialog is closed and the ad shown after 500 ms.
        if (!isFinishing() && this.interstitialAd.isAdLoaded()) {
            AdUtils.newLoaderHandler(this.dialogHelper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Cls42.this.dialogHelper.dialog.dismiss();
                    Cls42.this.interstitialAd.show();
                }
            }, 500L);
        }
    }

    public void loadInterstitial() {
        // Requests a load only with network, a non-empty code, and no ad already loaded, so
        // repeated calls don't stack requests.
        if (this.networkChecker.isNetworkAvailable() && !this.prefs.getFbInterCode().equalsIgnoreCase("") && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }

    public final void registerInstallReceiver() {
        try {
            // Install broadcasts reach an InstallProgressWatcher bound to this activity through
            // this Handler; setup failures are only printed.
            this.handler = new Handler(new InstallProgressWatcher(this));
            this.receiver = new InstallReceiver(this.handler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // The "package" scheme is needed because these broadcasts carry a package: URI;
            // without it the filter matches nothing.
            intentFilter.addDataScheme("package");
            registerReceiver(this.receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts down the viewing time, then reports the finished task.
    public final void startCountdown() {
        // Total time is durationSeconds*1000 ms with a one-second interval; "45" gives 45000 ms.
        this.timer = new CountDownTimer(this.durationSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // The bar is set to full before hiding, regardless of how many ticks arrived.
                Cls42.this.progressBar.setProgress(100);
                Cls42.this.progressBar.setVisibility(View.GONE);
                try {
                    if (Cls42.this.networkChecker.isNetworkAvailable()) {
                        // show2 opens the loading dialog that reportAction's callback closes.
                        Cls42.this.dialogHelper.show2();
                        // Empty package name and zero size, since view and click reports leave
                        // those fields blank.
                        Cls42.this.reportAction("", 0.0d);
                        if (Cls42.this.taskType.equalsIgnoreCase("view")) {
                            Toast.makeText(Cls42.this.context, "Done...", Toast.LENGTH_LONG).show();
                            return;
                        }
                        return;
                    }
                    // Without network the finished task is never reported, and only a short toast
                    // appears.
                    Toast.makeText(Cls42.this.getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                // Progress comes from an AdUtils call with the duration and tickCount*100.
                AdUtils.updateProgress(durationSeconds, 1000, 1000, tickCount * 100, progressBar);
            }
        }.start();
    }

    public void reportAction(String packageName, double sizeMb) {
        // md5 of baseUrl is the request signature; the next call stores it with count and the
        // user, and returns the time formatted under "LdJs".
        String md5 = this.prefs.md5(this.baseUrl);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MVqmRNZ", this.userid);
        hashMap.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(hashMap, "rfLKI", this.count, "WCZ", md5), "yyyy-MM-dd HH:mm:ss"));
        // taskType picks the code stored under "9DCxAgvX": "0" for view, "2" for click, "1" for
        // install.
        if (this.taskType.equalsIgnoreCase("view")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "0", ""), this.vtype, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");
        }
        if (this.taskType.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "2", ""), this.vtype, hashMap, "pgAGk0");
            hashMap.put("b1gxa", "");
            hashMap.put("Yx2mHPjL", "");
        }
        if (this.taskType.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(hashMap, "9DCxAgvX", "1", ""), this.installType, hashMap, "pgAGk0");
            // Only install reports fill the two extra fields, with packageName and sizeMb, and use
            // installType instead of vtype.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(hashMap, "b1gxa", packageName, ""), sizeMb, hashMap, "Yx2mHPjL");
        }
        // Sends the map with the device id and prefs.getOthers(); the reply is handled per task.
        this.apiClient.sendRequest("today", hashMap, this.deviceInfo.getDeviceId(this.context), this.prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // Any non-null reply closes the dialog first; an empty reply stops there
                    // without parsing.
                    if (result != null) {
                        Cls42.this.dialogHelper.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {
                            // getString throws on a missing key, and the silent catch below then
                            // drops the reply without a message.
                            JSONObject response = new JSONObject(result);
                            if (Cls42.this.taskType.equalsIgnoreCase("click")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    Cls42.this.dialogHelper.showToast(response.getString("clas_d_msg"));
                                } else {
                                    Cls42.this.dialogHelper.showToast("" + response.getString("clas_msg"));
                                }
                            }
                            if (Cls42.this.taskType.equalsIgnoreCase("view")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    // A successful view saves "clas_t_cnt" through
                                    // prefs.setSuccVideo.
                                    Cls42.this.prefs.setSuccVideo(response.getString("clas_t_cnt"));
                                } else {
                                    // A rejected view raises HomePage.viewTaskFailed and shows
                                    // "clas_msg".
                                    HomePage.viewTaskFailed = true;
                                    Cls42.this.dialogHelper.showToast("" + response.getString("clas_msg"));
                                }
                            }
                            if (Cls42.this.taskType.equalsIgnoreCase("install")) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    Cls42.this.dialogHelper.showToast("" + response.getString("clas_d_msg"));
                                } else {
                                    Cls42.this.dialogHelper.showToast("" + response.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        // A null reply only dismisses the dialog; no toast and no failure flag are
                        // set.
                        Cls42.this.dialogHelper.dialog.dismiss();
                    }
                } catch (Exception unused) {
                }
            }
        });
    }
}
