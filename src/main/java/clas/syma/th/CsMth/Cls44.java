/*
 * Shows a page from the app's assets in a WebView and, for a logged-in user whose incoming
 * position matches one derived from stored preferences, runs the ad task named in the extras. A
 * "view" task counts down and then reports completion, a "click" task shows the progress bar, and
 * an "install" task hides it. onCreate reads the extras, builds the request signature, picks the
 * task and loads a banner, interstitial or native ad by ad type. Listener objects built with this
 * activity can call back into showInterstitial, showNativeAd, registerInstallReceiver and
 * sendAction. The timer, receiver and handler are shared fields that onBackPressed and onDestroy
 * each release at most once, guarded by flags.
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

import app.ads.InstallClickAdListener;
import app.ads.InterstitialAdHandlerC;
import app.ads.NativeAdClickListenerTwo;
import app.ads.InstallMessageHandlerThree;
import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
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

public class Cls44 extends AppCompatActivity {

  public AdRequester apiClient;
  public ProgressBar progressBar;
  public LoadingDialog loadingDialog;
  public NetworkStatus networkChecker;
  public PrefsStore prefs;
  public WebView webView;
  public Context context;
  public InstallReceiver installReceiver;
  public Handler installHandler;
  /**
   * action holds the task kind, compared case-insensitively with "view", "click" and "install",
   * and secondsText holds the countdown length as text; both, and adType, are only read from the
   * extras when the user is logged in, so they stay null otherwise.
   */
  public String url, adType, action, secondsText;
  public CountDownTimer countDownTimer;
  public NativeAd nativeAd;
  public NativeAdLayout nativeAdLayout;
  public LinearLayout bottomAdsLayout, fbAdLayout;
  public InterstitialAd interstitialAd;
  public DeviceInfo deviceInfo;
  /**
   * pos comes from the extras and must equal expectedPos for a task to run; progressCount counts
   * timer ticks; installType and reportType are appended to the report that sendAction builds.
   */
  public int pos, expectedPos, seconds, progressCount = 0, installType = 0, reportType = 1;
  public String userId, appKey, sessionToken, signature;
  public RelativeLayout nativeAdView;
  /**
   * timerStarted is only set by the view branch of onCreate; the two cleanup flags stop
   * onBackPressed and onDestroy from releasing the receiver or handler twice.
   */
  public boolean isPaused = false, timerStarted = false, timerAllowed = true, receiverUnregistered = false, handlerCleared = false;

  @Override
  public void onBackPressed() {
    // super.onBackPressed finishes the activity, so onDestroy runs afterwards; the flags below
    // keep that second pass from repeating the work.
    super.onBackPressed();
    HomePage.taskScreenOpen = false;
    if (prefs.isLogin()){
      if (action.equalsIgnoreCase("view") || action.equalsIgnoreCase("click")) {
        try {
          // A click task never starts a timer, so only a view task has one to cancel here.
          if (timerStarted && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
          }
        } catch (Exception ignored) {
        }

      }

      try {
        if (installReceiver != null && !receiverUnregistered) {
          receiverUnregistered = true;  // ensures unregister only once
          // unregisterReceiver throws IllegalArgumentException for a receiver that is not
          // registered, which is why the flag is set before the call and checked by both teardown
          // paths.
          unregisterReceiver(installReceiver);
          installReceiver = null;
        }
        try {
          if (installHandler != null && !handlerCleared) {
            handlerCleared = true;  // ensures handler clean only once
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
    // The extras may be null, in which case url stays null and pos stays 0.
    Bundle intent = getIntent().getExtras();

    bottomAdsLayout = findViewById(R.id.bottom_ads);
    fbAdLayout = findViewById(R.id.fb_layout);

    if (intent != null) {
      if (prefs.isLogin()){
        // These are only read for a logged-in user; later uses of action and adType sit behind
        // isLogin checks.
        adType = AdUtils.readAdExtras(intent,"ad_id","ad_from","ad_type");
        action = intent.getString("ad_task");
        secondsText = intent.getString("second");
      }
      url = intent.getString("urll");
      pos = intent.getInt("pos");
    }

    // The page is loaded from the app's assets folder, with url handed to the helper along with
    // that base path.
    AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);

    webView.getSettings().setDisplayZoomControls(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Content debugging is only switched on for debuggable builds; the KitKat check is needed
      // because this static method was added in API 19.
      WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    userId = prefs.getUserId();
    appKey = prefs.getUserName();
    sessionToken = prefs.getCount();
    // The signature joins InstallReceiver.hashPrefix, the user id, fixed text and appKey;
    // sendAction hashes it with prefs.md5 before each request.
    signature = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), appKey, "y1oI");

    // expectedPos is derived in four helper steps, each taking the previous result, all from
    // values stored in prefs.
    int seed = AdUtils.basePosition(prefs);

    seed = AdUtils.offsetPosition(prefs, seed);

    seed = AdUtils.adjustPosition(prefs, seed);

    expectedPos = AdUtils.finalPosition(prefs, seed);

    // When the position does not match, no task or timer starts and the bar is hidden, though ads
    // below still load.
    if (prefs.isLogin() && pos == expectedPos){

      if (action.equalsIgnoreCase("install")){
        progressBar.setVisibility(ProgressBar.GONE);
      }

      if (action.equalsIgnoreCase("click")){
        progressBar.setVisibility(ProgressBar.VISIBLE);
        progressBar.setProgress(progressCount);
      }

      if (action.equalsIgnoreCase("view")){
        progressBar.setVisibility(ProgressBar.VISIBLE);
        progressBar.setProgress(progressCount);
        // The failure flag is reset at the start of every view task; sendAction sets it back to
        // true if the server rejects the view.
        HomePage.viewTaskFailed = false;
        if (!timerStarted) {
          timerStarted = true;
          // parseInt throws NumberFormatException when the "second" extra is missing or not a
          // number, ending onCreate here.
          seconds = Integer.parseInt(secondsText);
          startCountdown();
        }

      }

    } else {
      progressBar.setVisibility(ProgressBar.GONE);
    }


    // All ads are skipped when there is no network.
    if (networkChecker.isNetworkAvailable()){


      if (prefs.isLogin()) {

        if (adType.equalsIgnoreCase("Banner")){
          if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
              AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
              bottomAdsLayout.addView(adView);
              adView.loadAd();
              // Only the logged-in banner gets a listener that can react to its events.
              adView.setAdListener(new InstallClickAdListener(this));
            }
          }
        } else if (adType.equalsIgnoreCase("Full")) {
          if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
            interstitialAd = new InterstitialAd(this, prefs.getFbInterCode());
            interstitialAd.setAdListener(new InterstitialAdHandlerC(this));
            // Loading only prepares the ad; displaying it is left to showInterstitial.
            loadInterstitial();
          }
        } else if (adType.equalsIgnoreCase("native")) {
          // The container is made visible before the ad loads; showNativeAd fills it.
          fbAdLayout.setVisibility(View.VISIBLE);
          if (!prefs.getFbNativeCode().equalsIgnoreCase("")) {
            nativeAd = new NativeAd(this, prefs.getFbNativeCode());
            nativeAd.setAdListener(new NativeAdClickListenerTwo(this));
            nativeAd.loadAd();
          }
        }
      } else {
        // A logged-out user only gets a plain bottom banner with no listener.
        if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
          AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
          bottomAdsLayout.addView(adView);
          adView.loadAd();
        }
      }


    }

  }

  @Override
  public void onDestroy () {
    super.onDestroy();
    // Unlike onBackPressed, cleanup here also requires the position match, the only case in which
    // a timer could have started.
    if (prefs.isLogin() && pos == expectedPos){
      if (action.equalsIgnoreCase("view") || action.equalsIgnoreCase("click")) {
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
          receiverUnregistered = true;  // ensures unregister only once
          unregisterReceiver(installReceiver);
          installReceiver = null;
        }
        try {
          if (installHandler != null && !handlerCleared) {
            handlerCleared = true;  // ensures handler clean only once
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
  public void onResume() {
    super.onResume();
    // Any running countdown is cancelled on resume only once isPaused is true.
    if (isPaused) {
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer = null;
      }
    }
  }

  @Override
  public boolean onSupportNavigateUp(){
    // Up closes the activity without the onBackPressed cleanup; onDestroy still runs.
    finish();
    return true;
  }

  public void showInterstitial() {
    if (!isFinishing()){
      // interstitialAd is only created for a "Full" ad type, so this must only be called in that
      // case.
      if (interstitialAd.isAdLoaded()) {
        // After a 500 ms delay the loading dialog is dismissed and then the ad is shown.
        AdUtils.newLoaderHandler(loadingDialog).postDelayed(new Runnable() {
          @Override
          public void run() {
            LoadingDialog loadingDialog_ = loadingDialog;
            loadingDialog_.dialog.dismiss();
            interstitialAd.show();
          }
        }, 500L);
      }
    }
  }

  public void loadInterstitial() {
    if (networkChecker.isNetworkAvailable()) {
      if (!prefs.getFbInterCode().equalsIgnoreCase("")) {
        // An ad that is already loaded is not requested again.
        if (!interstitialAd.isAdLoaded()) {
          interstitialAd.loadAd();
        }
      }
    }
  }

  public final void registerInstallReceiver(){
    try {
      // Receiver messages go through this handler to InstallMessageHandlerThree bound to this
      // activity; both objects are kept in fields so teardown can release them.
      installHandler = new Handler(new InstallMessageHandlerThree(this));
      installReceiver = new InstallReceiver(installHandler);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
      intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
      // Package broadcasts carry a package: URI, so without this scheme the filter would not match
      // them.
      intentFilter.addDataScheme("package");
      registerReceiver(installReceiver, intentFilter);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  public final void startCountdown() {
    // The timer runs seconds * 1000 ms and ticks every second; for example seconds = 30 gives
    // 30000 ms and roughly 30 ticks.
    countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
      @Override
      public void onTick(long millisUntilFinished) {
        progressCount++;
        ProgressBar bar = progressBar;
        // On the 5th tick progressCount is 5 and value is 500, which the helper gets along with
        // seconds and the two 1000 ms figures.
        int value = progressCount * 100;
        AdUtils.updateProgress(seconds, 1000, 1000, value, bar);

      }

      @Override
      public void onFinish() {
        // Finishing forces the bar to full before hiding it, whatever the last tick showed.
        progressBar.setProgress(100);
        progressBar.setVisibility(ProgressBar.GONE);
        try {
          if (networkChecker.isNetworkAvailable()) {
            loadingDialog.show2();
            // The empty symbol and zero value are placeholders; sendAction only reads them for an
            // install task.
            sendAction("", 0);
            if (action.equalsIgnoreCase("view")) {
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

  public void sendAction(final String packageSymbol, final double value) {
    String sig = prefs.md5(signature);
    HashMap<String, String> vals = new HashMap<>();
    vals.put("MVqmRNZ", userId);
    // The helper adds the session token and the hashed signature to vals, and its result is
    // formatted with the date pattern and stored under its own key.
    vals.put("LdJs", AdRequester.formatDate(AdUtils.putPairsAndTime(vals, "rfLKI", sessionToken, "WCZ", sig), "yyyy-MM-dd HH:mm:ss"));

    // The action code sent is "0" for view, "2" for click and "1" for install; view and click
    // append reportType and send two empty fields, while install appends installType and fills
    // those fields with the package symbol and value.
    if (action.equalsIgnoreCase("view")) {
      AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(vals,"9DCxAgvX","0",""), reportType, vals, "pgAGk0");
      vals.put("b1gxa","");
      vals.put("Yx2mHPjL","");
    }
    if (action.equalsIgnoreCase("click")) {
      AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(vals,"9DCxAgvX","2",""), reportType, vals, "pgAGk0");
      vals.put("b1gxa","");
      vals.put("Yx2mHPjL","");
    }
    if (action.equalsIgnoreCase("install")) {
      AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(vals,"9DCxAgvX","1",""), installType, vals, "pgAGk0");
      AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(vals,"b1gxa",packageSymbol,""), value, vals, "Yx2mHPjL");
    }

    // The request goes to "today" with the device id and prefs.getOthers, and the lambda receives
    // the raw response string.
    apiClient.sendRequest("today", vals, deviceInfo.getDeviceId(context),prefs.getOthers(), s -> {
      try {
        // A null response only dismisses the dialog, an empty one does the same, and any JSON
        // error is swallowed, so neither shows a message.
        if (s != null) {
          loadingDialog.dialog.dismiss();
          if (!s.equalsIgnoreCase("")) {
            JSONObject json = new JSONObject(s);

            if (action.equalsIgnoreCase("click")) {
              if (json.getString("Success").equalsIgnoreCase("true")) {
                loadingDialog.showToast(json.getString("clas_d_msg"));
              } else {
                loadingDialog.showToast("" + json.getString("clas_msg"));
              }
            }

            if (action.equalsIgnoreCase("view")) {
              if (json.getString("Success").equalsIgnoreCase("true")) {
                // A successful view stores the server's count through setSuccVideo.
                prefs.setSuccVideo(json.getString("clas_t_cnt"));
              } else {
                HomePage.viewTaskFailed = true;
                loadingDialog.showToast("" + json.getString("clas_msg"));
              }
            }

            if (action.equalsIgnoreCase("install")) {
              if (json.getString("Success").equalsIgnoreCase("true")) {
                loadingDialog.showToast("" + json.getString("clas_d_msg"));
              } else {
                loadingDialog.showToast("" + json.getString("clas_msg"));
              }
            }

          }
        } else {
          loadingDialog.dialog.dismiss();
        }
      } catch (Exception ignored) {
      }
    });
  }


  public final void showNativeAd(NativeAd _nativeAd) {
    // Unregistering first detaches the ad from any views it was registered with before this call.
    _nativeAd.unregisterView();

    // Add the Ad view into the ad container.
    nativeAdLayout = findViewById(R.id.native_ad_container);
    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflate the Ad view.
    nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
    nativeAdLayout.addView(nativeAdView);

    // Add the AdOptionsView
    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
    AdOptionsView adOptionsView = new AdOptionsView(this, _nativeAd, nativeAdLayout);
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
    TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
    TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
    Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
    // flag is true when bindNativeAdText returns false, and it picks 4 instead of 0 as the value
    // passed to bindCallToAction.
    boolean flag = !AdUtils.bindNativeAdText(_nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext);

    // List of clickable views
    List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, flag ? 4 : 0, _nativeAd, sponsoredLabel, nativeAdTitle);
    // The call-to-action button is added to whatever views the helper returned, so it is always
    // clickable.
    clickableViews.add(nativeAdCallToAction);

    // Register the clickable views to listen for clicks.
    _nativeAd.registerViewForInteraction(
            nativeAdView,
            nativeAdMedia,
            nativeAdIconView,
            clickableViews);
  }

}
