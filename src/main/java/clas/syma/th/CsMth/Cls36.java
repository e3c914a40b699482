/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user, runs an ad task whose
 * kind (install, click or view) and ad format arrive as intent extras. The task is tracked only
 * when the passed "pos" equals a position derived from preferences. A view task starts a countdown
 * that fills a progress bar, and at its end reportTask sends a signed request to the "today"
 * endpoint and shows the server's reply. registerInstallReceiver listens for package-added
 * broadcasts. onDestroy and onBackPressed both tear down the timer and receiver, and shared flags
 * keep each step from running twice.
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

import app.ads.AdObserver3;
import app.ads.ApkSizeHandler;
import app.ads.InterstitialAdActionRelayB;
import app.ads.NativeClickAdListener2;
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

public class Cls36 extends AppCompatActivity {
  public WebView webView;
  public LoadingDialog dialogHelper;
  public PrefsStore preferences;
  public ProgressBar progressBar;
  public CountDownTimer countDownTimer;
  /**
   * Countdown length in seconds, parsed from the "second" extra; startCountdown multiplies it by
   * 1000 for the timer's total milliseconds.
   */
  public int durationSeconds;
  public InstallReceiver installReceiver;
  public Handler installHandler;
  public DeviceInfo deviceInfo;
  public AdRequester apiClient;
  public NetworkStatus networkChecker;
  public String signature;
  public String pageUrl;
  /**
   * Position sent by the launching screen; only when it equals targetPos does this screen track
   * the task and show progress.
   */
  public int pos ;
    public String taskType;
  public String seconds;
  /**
   * Set before the countdown starts, so onCreate starts it at most once; the teardown paths cancel
   * the timer only when this is true.
   */
  public boolean timerStarted = false;
 public String adType;
  public InterstitialAd interstitialAd;
  public NativeAd nativeAd;

  public LinearLayout bannerContainer,  nativeAdContainer;

 public RelativeLayout nativeAdView;
  public NativeAdLayout nativeAdLayout;
  public boolean firstRun=true;
  public Context context ;
    /**
     * Counts timer ticks; each tick scales it by 100 to drive the progress bar.
     */
    public int tickCount=0;
    /**
     * When true, onResume cancels any running countdown.
     */
    public boolean timerPausedOnResume =false;


  public String sessionKey;
    /**
     * Appended into the "pgAGk0" request value for install tasks, while viewCode (1) is used for
     * both view and click tasks.
     */
    public int installCode =0;
    public int viewCode =1;

    /**
     * Result of the four-step position chain in onCreate, compared with pos to gate task tracking
     * and teardown.
     */
    public int targetPos;
/**
 * Both flags make receiver and handler cleanup run once, because onBackPressed and onDestroy can
 * each reach the same cleanup code.
 */
public boolean receiverUnregistered = false;
public boolean handlerCleared = false;

  /**
   * Read from preferences.getCount() and sent as "rfLKI" in reportTask.
   */
  public String sessionToken;

  public String userId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_result_web_view);
    this.context=this;
      this.preferences = new PrefsStore(context);
      this.networkChecker = new NetworkStatus(context);
      this.dialogHelper = new LoadingDialog(context);
      this.apiClient = new AdRequester(context);
      this.deviceInfo = new DeviceInfo();

      this.progressBar = findViewById(R.id.progressBar1);
      this.webView = findViewById(R.id.webview3);
      Bundle extras = getIntent().getExtras();
      this.bannerContainer = findViewById(R.id.bottom_ads);
      this.nativeAdContainer = findViewById(R.id.fb_layout);
      if (extras != null) {
          // adType, taskType and seconds are read only for logged-in users; later logged-in
          // branches call equalsIgnoreCase on them, so a logged-in launch must carry these extras
          // or it throws NullPointerException.
          if (preferences.isLogin()) {
              this.adType = AdUtils.readAdExtras(extras, "ad_id", "ad_from", "ad_type");
              this.taskType = extras.getString("ad_task");
              this.seconds = extras.getString("second");
          }
          this.pageUrl = extras.getString("urll");
          this.pos = extras.getInt("pos");
      }

    // The page comes from the asset folder, so "urll" names an asset-relative path rather than a
    // web address.
    AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), pageUrl, webView);
      this.webView.getSettings().setDisplayZoomControls(true);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          // Remote WebView debugging turns on only in builds flagged debuggable in their
          // application info.
          WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      }

      this.userId = preferences.getUserId();
      this.sessionKey = preferences.getUserName();
      this.sessionToken = preferences.getCount();
      // The signature joins the shared hash prefix, the user id and the user name with fixed text;
      // reportTask sends its md5, not the raw value.
      this.signature = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), sessionKey, "y1oI");
      // Each step feeds its result to the next, so the final targetPos depends on all four
      // preference-based calls in this order.
      int step1 = AdUtils.basePosition(preferences);
      int step2 = AdUtils.offsetPosition(preferences, step1);
      int step3 = AdUtils.adjustPosition(preferences, step2);
      this.targetPos = AdUtils.finalPosition(preferences, step3);

      // Outside the tracked position, or when logged out, the progress bar is hidden and no timer
      // runs.
      if (preferences.isLogin() && pos == targetPos) {
          if (this.taskType.equalsIgnoreCase("install")) {
              this.progressBar.setVisibility(View.GONE);
          }
          if (this.taskType.equalsIgnoreCase("click")) {
              this.progressBar.setVisibility(View.VISIBLE);
              this.progressBar.setProgress(this.tickCount);
          }
          if (this.taskType.equalsIgnoreCase("view")) {
              this.progressBar.setVisibility(View.VISIBLE);
              this.progressBar.setProgress(this.tickCount);
              HomePage.viewTaskFailed = false;
              if (!timerStarted) {
                  timerStarted = true;
                  // "second" must hold a plain integer, or parseInt throws NumberFormatException;
                  // for example "30" gives a 30-second countdown.
                  this.durationSeconds = Integer.parseInt(seconds);
                  startCountdown();
              }
          }
      } else {
          this.progressBar.setVisibility(View.GONE);
      }

      // With no network, neither the ad nor any fallback banner is set up.
      if (networkChecker.isNetworkAvailable()) {
          if (preferences.isLogin()) {
              if (this.adType.equalsIgnoreCase("Banner")) {
                  // An empty placement code in preferences means that format is not set up, so no
                  // ad view is created.
                  if (networkChecker.isNetworkAvailable() && !preferences.getFbBannerCode().equalsIgnoreCase("")) {
                      AdView AdView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                      bannerContainer.addView(AdView);
                      AdView.loadAd();
                      AdView.setAdListener(new AdObserver3(this));
                  }
              } else if (this.adType.equalsIgnoreCase("Full")) {
                  if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                      this.interstitialAd = new InterstitialAd(this, preferences.getFbInterCode());
                      this.interstitialAd.setAdListener(new InterstitialAdActionRelayB(this));
                      // loadInterstitialAd dereferences interstitialAd, so it must come after the
                      // assignment above.
                      loadInterstitialAd();
                  }
              } else if (this.adType.equalsIgnoreCase("native")) {
                  this.nativeAdContainer.setVisibility(View.VISIBLE);
                  if (!preferences.getFbNativeCode().equalsIgnoreCase("")) {
                      nativeAd = new NativeAd(this, preferences.getFbNativeCode());
                      nativeAd.setAdListener(new NativeClickAdListener2(this));
                      nativeAd.loadAd();
                  }
              }
          } else if (!preferences.getFbBannerCode().equalsIgnoreCase("")) {
              AdView AdView = new AdView(this, preferences.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
              bannerContainer.addView(AdView);
              AdView.loadAd();
          }
  }

  }

 @Override 
 public void onDestroy() {
    super.onDestroy();
     // Cleanup here runs only for logged-in users on the tracked position, matching the condition
     // under which onCreate started task tracking.
     if(preferences.isLogin()) {          if(pos==targetPos) {
      if (this.taskType.equalsIgnoreCase("view") || this.taskType.equalsIgnoreCase("click")) {
        try {
            // Cancelling here keeps onFinish, and so reportTask, from firing after the activity is
            // destroyed.
            if (timerStarted&& countDownTimer!= null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception ignored) {
        }
    }
    try {
        // The flag is set before unregisterReceiver, so a throw from that call still prevents a
        // second attempt.
        if (installReceiver != null && !receiverUnregistered) {
            receiverUnregistered = true;
            unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        try {
            if (installHandler != null && !handlerCleared) {
                handlerCleared = true;
                installHandler = null;
            }
        } catch (Exception e) {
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
          // Cancelling sets the timer to null, so later teardown finds nothing to cancel.
          if (timerPausedOnResume) {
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
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the home screen's open-task flag before the task-specific cleanup.
        HomePage.taskScreenOpen=false;
        if (preferences.isLogin()) {
            // Unlike onDestroy, this path does not check pos against targetPos before cancelling
            // and unregistering.
            if (this.taskType.equalsIgnoreCase("view") || this.taskType.equalsIgnoreCase("click")) {
                try {
                    if (timerStarted&& countDownTimer!= null) {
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
                    if (installHandler != null && !handlerCleared) {
                        handlerCleared = true;
                        installHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void showInterstitialAd() {
        // Requires interstitialAd to be non-null; a loader dialog is shown, then after 500 ms it
        // is dismissed and the ad is displayed.
        if (!isFinishing()&&  this.interstitialAd.isAdLoaded()) {
            final Handler handler = AdUtils.newLoaderHandler(this.dialogHelper);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    public void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (!preferences.getFbInterCode().equalsIgnoreCase("")) {
                // Skips reloading an ad that is already loaded.
                if (!(this.interstitialAd.isAdLoaded())) {
                    this.interstitialAd.loadAd();
                }
            }
        }
    }
    /**
     * Messages from the receiver go through a Handler backed by ApkSizeHandler, and the filter
     * matches only "package" data URIs for added or installed packages.
     */
    public final void registerInstallReceiver() {
        try {
            installHandler = new Handler(new ApkSizeHandler(this));
            installReceiver = new InstallReceiver(installHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

  public final void startCountdown() {
    // The total is computed as an int: for 30 seconds that is 30000 ms with a 1000 ms interval,
    // giving roughly one onTick per second.
    this. countDownTimer = new CountDownTimer(this.durationSeconds * 1000, 1000L) {
      @Override
      public void onTick(long millisUntilFinished) {
        tickCount++;
        // Passes tickCount times 100 along with the duration; for example the third tick passes
        // 300.
        AdUtils.updateProgress( durationSeconds,  1000,1000, (tickCount*100), progressBar);
      }
  
      @Override
      public void onFinish() {
          // Forces the bar to 100 whatever the tick count reached, then hides it.
          progressBar.setProgress(100);
          progressBar.setVisibility(View.GONE);
          try {
              if (networkChecker.isNetworkAvailable()) {
                  dialogHelper.show();
                  // Timer-based tasks have no package to report, so an empty name and size 0 are
                  // sent.
                  reportTask("",0);
                  if (taskType.equalsIgnoreCase("view")) {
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
     * Builds the request fields for the current taskType, posts them with the device id and stored
     * extras, and handles the JSON reply on the callback.
     */
    public void reportTask(String apkPackageName, double apkMainSize) {
        String encodedSignature = preferences.md5(signature);
        HashMap<String, String> params = new HashMap<>();
        params.put("MVqmRNZ", userId);

        // The returned timestamp is also sent formatted as "LdJs", so both time fields come from
        // the same instant.
        long timestamp = AdUtils.putPairsAndTime(params, "rfLKI", sessionToken, "WCZ", encodedSignature);
        params.put("LdJs", AdRequester.formatDate(timestamp,"yyyy-MM-dd HH:mm:ss"));
        if (this.taskType.equalsIgnoreCase("view")) {
            // "9DCxAgvX" encodes the task: "0" for view, "2" for click, "1" for install; view and
            // click send the two install fields empty.
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (this.taskType.equalsIgnoreCase("click")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), viewCode, params, "pgAGk0");
            params.put("b1gxa", "");
            params.put("Yx2mHPjL", "");
        }
        if (this.taskType.equalsIgnoreCase("install")) {
            AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), installCode, params, "pgAGk0");
            // Only install tasks fill the package name and the size value passed in by the caller.
            AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", apkPackageName, ""), apkMainSize, params, "Yx2mHPjL");
        }
        String url = "today";
        apiClient.sendRequest(url, params, deviceInfo.getDeviceId(context),preferences.getOthers(), new ResultCallback() {
            //RESPONSE
            @Override
            public void onResult(String result) {
                try {
                    // A null reply only dismisses the dialog, and an empty reply also shows
                    // nothing.
                    if (result != null) {
                        dialogHelper.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {

                            JSONObject json = new JSONObject(result);
                            if (taskType.equalsIgnoreCase("click")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast(json.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast(""+ json.getString("clas_msg"));
                                }
                            }
                            if (taskType.equalsIgnoreCase("view")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {

                                    // A successful view stores the server's "clas_t_cnt" in
                                    // preferences without showing a toast.
                                    preferences.setSuccVideo(json.getString("clas_t_cnt"));
                                } else {
                                    // Marks the failure for HomePage to read; onCreate resets it
                                    // to false when a view task starts.
                                    HomePage.viewTaskFailed=true;
                                    dialogHelper.showToast(""+ json.getString("clas_msg"));
                                }
                            }
                            if (taskType.equalsIgnoreCase("install")) {
                                if (json.getString("Success").equalsIgnoreCase("true")) {
                                    dialogHelper.showToast("" + json.getString("clas_d_msg"));
                                } else {
                                    dialogHelper.showToast(""+ json.getString("clas_msg"));
                                }
                            }
                        }
                    } else {
                        dialogHelper.dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
  }

    /**
     * Unregisters the ad from earlier views, inflates a fresh layout into the container, and
     * registers the new views for clicks.
     */
    public final void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout layoutAdChoices = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        layoutAdChoices.removeAllViews();
        layoutAdChoices.addView(adOptionsView, 0);
        AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        boolean res = AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);
        // The call-to-action becomes invisible when bindNativeAdText returns false.
        List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !res? View.INVISIBLE : View.VISIBLE, nativeAd, sponsoredLabel, nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The media view, icon and clickable list must all belong to the inflated nativeAdView for
        // interaction tracking to apply to them.
        nativeAd.registerViewForInteraction(nativeAdView,nativeAdMedia, adIconView, clickableViews);
    }
}
