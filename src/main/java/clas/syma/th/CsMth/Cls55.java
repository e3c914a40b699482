/*
 * Shows a page from the app's bundled assets in a WebView, requests a banner, interstitial or
 * native ad, and, for a logged-in user, runs an ad task when the opened item's position equals a
 * position worked out from stored preferences. The task kind ("view", "click" or "install") comes
 * from the intent extras: "view" starts a countdown that drives the progress bar, and when it
 * finishes reportAction sends a hashed parameter map through AdRequester. The server reply is then
 * shown as a toast or stored. Listener objects built with this activity are attached to each ad,
 * and an install broadcast receiver can be registered for install tasks. Back press and destroy
 * both cancel the timer and drop the receiver and handler, with flags so the second pass does
 * nothing.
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

import app.ads.AdViewListener;
import app.ads.InstallProgressHandler7;
import app.ads.InterstitialAdHandlerThree;
import app.ads.NativeAdHandlerFour;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;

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

public class Cls55 extends AppCompatActivity {
	public Context context;
	public LoadingDialog dialogHelper;

	public AdRequester apiClient;
	public InstallReceiver installReceiver;
	public PrefsStore sessionPrefs;
	public DeviceInfo deviceInfo;
	public NetworkStatus networkChecker;

	public String url;
	public int position;
	public String userId;

	public String appKey;
	public String appToken;
	public String adType;
	public String adTask;
	public String secondParam;
	/**
	 * Sent under pgAGk0 for view and click reports; install reports send the install field
	 * instead.
	 */
	public int flag = 1;

	public int durationSeconds;
	public boolean timerStarted = false;
	public boolean firstLoad = true;
	/**
	 * The task position computed in onCreate; task UI, and cleanup in onDestroy, apply only when
	 * position equals it.
	 */
	public int userResult;
	/**
	 * Install counter sent in install reports; it starts at 0 and no method here changes it.
	 */
	public int install = 0;
	public WebView webView;

	public LinearLayout bottom_ads;
	public ProgressBar progressBar;
	public CountDownTimer countDownTimer;
	/**
	 * Counts countdown ticks, so the bar can be scaled to elapsed seconds; it is never reset
	 * because the countdown is started at most once per activity.
	 */
	public int tickCount = 0;
	/**
	 * When true, onResume cancels any running countdown.
	 */
	public boolean resumeCheck = false;

	/**
	 * Built once in onCreate from userId and appKey; reportAction sends its md5 with every
	 * request.
	 */
	public String encryptedSessionKey;

	public NativeAdLayout nativeAdLayout;
	public RelativeLayout nativeAdView;
	public LinearLayout fb_layout;
	/**
	 * Despite its name, this becomes true once the receiver has been unregistered, so a later pass
	 * through onBackPressed or onDestroy never calls unregisterReceiver twice.
	 */
	public boolean receiverRegistered = false;
	/**
	 * Set when installHandler is dropped, guarding the same double pass as receiverRegistered.
	 */
	public boolean isReleased = false;
	public Handler installHandler;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Cleared on every back press, logged in or not.
		HomePage.taskScreenOpen = false;
		// Unlike onDestroy, this cleanup does not require the item to be the task item.
		if (sessionPrefs.isLogin()) {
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
				// Unregistering first and nulling after means a repeat call finds installReceiver
				// null and skips.
				if (installReceiver != null && !receiverRegistered) {
					receiverRegistered = true;
					unregisterReceiver(installReceiver);
					installReceiver = null;
				}
				try {
					if (installHandler != null && !isReleased) {
						isReleased = true;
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

		context = Cls55.this;
		sessionPrefs = new PrefsStore(context);
		networkChecker = new NetworkStatus(context);
		dialogHelper = new LoadingDialog(context);
		apiClient = new AdRequester(context);
		deviceInfo = new DeviceInfo();

		progressBar = findViewById(R.id.progressBar1);
		webView = findViewById(R.id.webview3);

		Bundle bundle = getIntent().getExtras();

		bottom_ads = findViewById(R.id.bottom_ads);
		fb_layout = findViewById(R.id.fb_layout);


		// The ad fields are read only for logged-in users, while url and pos are read either way.
		if (bundle != null) {
			if (sessionPrefs.isLogin()) {
				adType = AdUtils.readAdExtras(bundle, "ad_id", "ad_from", "ad_type");
				adTask = bundle.getString("ad_task");
				secondParam = bundle.getString("second");
			}

			url = bundle.getString("urll");
			position = bundle.getInt("pos");
		}

		// The url extra is combined with the asset base path by the helper that loads the WebView.
		AdUtils.appendAndLoad(AdUtils.newBuilder("file:///android_asset/"), url, webView);
		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote WebView debugging is switched on only for debuggable builds; the API exists
			// from KitKat on.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		userId = sessionPrefs.getUserId();
		appKey = sessionPrefs.getUserName();
		appToken = sessionPrefs.getCount();

		// Joins InstallReceiver.hashPrefix, userId, fixed text and appKey into the key that
		// reportAction hashes.
		encryptedSessionKey = AdUtils.appendAndBuild(
				new StringBuilder().append(InstallReceiver.hashPrefix).append(userId).append("2fp"), appKey, "y1oI");

		// Position of the item that carries the ad task
		int stepOne = AdUtils.basePosition(sessionPrefs);
		int stepTwo = AdUtils.offsetPosition(sessionPrefs, stepOne);
		int stepThree = AdUtils.adjustPosition(sessionPrefs, stepTwo);
		// Each helper takes the previous step's result, so the four calls must stay in this order.
		userResult = AdUtils.finalPosition(sessionPrefs, stepThree);

		// Only the matching item gets task UI; every other item hides the progress bar.
		if (sessionPrefs.isLogin() && position == this.userResult) {

			if (adTask.equalsIgnoreCase("install")) {
				progressBar.setVisibility(View.GONE);
			}

			if (adTask.equalsIgnoreCase("click")) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(tickCount);
			}

			if (adTask.equalsIgnoreCase("view")) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(tickCount);

				// Reset before the countdown; reportAction sets it back to true when the server
				// rejects the view.
				HomePage.viewTaskFailed = false;
				// Guards against a second countdown starting if this branch runs again.
				if (!timerStarted) {
					timerStarted = true;
					// Integer.parseInt throws NumberFormatException for a null or non-numeric
					// "second" extra, ending onCreate here.
					durationSeconds = Integer.parseInt(this.secondParam);
					startCountdown();
				}
			}

		} else {
			progressBar.setVisibility(View.GONE);
		}

		// Ads load only with a network; logged-in users get the kind named by adType, while guests
		// always get a banner.
		if (networkChecker.isNetworkAvailable()) {
			if (sessionPrefs.isLogin()) {

				if (adType.equalsIgnoreCase("Banner")) {
					if (networkChecker.isNetworkAvailable()) {
						// An empty placement code from preferences means no ad is requested.
						if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {

							final AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(),
									AdSize.BANNER_HEIGHT_50);

							// Find the Ad Container
							bottom_ads.addView(adView);

							// Request an ad
							adView.loadAd();

							adView.setAdListener(new AdViewListener(this));

						}
					}

				} else if (adType.equalsIgnoreCase("Full")) {

					if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {

						// The field must be set before loadInterstitialAd, which reads it without
						// a null check.
						interstitialAd = new InterstitialAd(this, sessionPrefs.getFbInterCode());

						interstitialAd.setAdListener(new InterstitialAdHandlerThree(this));
						loadInterstitialAd(); // Load the Ad
					}

				} else if (adType.equalsIgnoreCase("native")) {
					// The container is shown before the load; inflateNativeAd fills it later.
					fb_layout.setVisibility(View.VISIBLE);

					if (!sessionPrefs.getFbNativeCode().equalsIgnoreCase("")) {

						nativeAd = new NativeAd(this, sessionPrefs.getFbNativeCode());
						nativeAd.setAdListener(new NativeAdHandlerFour(this));

						nativeAd.loadAd();
					}

				}
			} else {
				if (!sessionPrefs.getFbBannerCode().equalsIgnoreCase("")) {
					// Instantiate an AdView view

					final AdView adView = new AdView(this, sessionPrefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);

					// Find the Ad Container
					bottom_ads.addView(adView);

					// Request an ad
					adView.loadAd();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs only for the task item; the back press path covers leaving by back.
		if (sessionPrefs.isLogin() && position == userResult) {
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
				if (installReceiver != null && !receiverRegistered) {
					receiverRegistered = true;
					unregisterReceiver(installReceiver);
					installReceiver = null;
				}
				try {
					if (installHandler != null && !isReleased) {
						isReleased = true;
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
		// Stops the countdown on return so the task cannot finish after the user has left and come
		// back.
		if (resumeCheck) {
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

	public NativeAd nativeAd;

	public final void inflateNativeAd(NativeAd nativeAd) {

		// Detaches any earlier registration before the ad is bound to the new view.
		nativeAd.unregisterView();

		// Add the Ad view into the ad container.
		nativeAdLayout = findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the Ad view.
		nativeAdView = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);

		nativeAdLayout.addView(nativeAdView);

		// Add the AdChoices icon
		LinearLayout adChoicesContainer = this.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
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

		// Register the clickable views.
		List<View> clickableViews = AdUtils.bindCallToAction(nativeAdCallToAction, !AdUtils.bindNativeAdText(nativeAd, nativeAdTitle, nativeAdBody, nativeAdSocialContext) ? 4 : 0, nativeAd, sponsoredLabel, nativeAdTitle);
		// The call-to-action button is added to the helper's list, so it is clickable as well.
		clickableViews.add(nativeAdCallToAction);
		// Only the views in clickableViews respond as ad clicks.
		nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
	}

	public InterstitialAd interstitialAd;

	// Show the ad
	public void showInterstitialAd() {
		// Check if interstitialAd has been loaded successfully
		if (isFinishing()) {
			return;
		}

		if (!interstitialAd.isAdLoaded()) {
			return;
		}

		// Show the ad
		AdUtils.newLoaderHandler(dialogHelper).postDelayed(new Runnable() {
			@Override
			public void run() {

				dialogHelper.dialog.dismiss();

				interstitialAd.show();

			}
		}, 500);
	}

	public void loadInterstitialAd() {

		if (networkChecker.isNetworkAvailable()) {
			if (!sessionPrefs.getFbInterCode().equalsIgnoreCase("")) {
				// An ad that is already loaded is not requested again.
				if (!interstitialAd.isAdLoaded()) {
					interstitialAd.loadAd();
				}
			}
		}
	}

	// Registering the InstallReceiver

	public final void registerInstallReceiver() {
		try {
			// The receiver reports through this handler, which wraps InstallProgressHandler7 bound
			// to this activity.
			installHandler = new Handler(new InstallProgressHandler7(Cls55.this));

			installReceiver = new InstallReceiver(installHandler);

			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_INSTALL");
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// would match none of them.
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startCountdown() {
		// first param is the total time
		// second param is the interval
		countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				// The remaining time is ignored; progress comes from the tick count, passed as
				// tickCount * 100 with the duration.
				tickCount++;
				AdUtils.updateProgress(durationSeconds, 1000, 1000, tickCount * 100, progressBar);
			}

			public void onFinish() {
				// Forces a full bar at the end, since the last tick can come before 100 percent.
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);

				try {
					if (networkChecker.isNetworkAvailable()) {

						// The dialog shown here is dismissed in reportAction's response callback.
						dialogHelper.show2();
						// View and click tasks send an empty ad id and zero revenue; only install
						// reports carry real values.
						reportAction("", 0);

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
		countDownTimer.start();
	}

    public void reportAction(String adId, double revenue) {
		// The hash changes whenever userId or appKey changes, because both are part of the key.
		String codes = sessionPrefs.md5(encryptedSessionKey);

		HashMap<String, String> params = new HashMap<>();
		params.put("MVqmRNZ", userId);
		// The helper stores appToken and the hash in the map, and its result is formatted as the
		// date value.
		params.put("LdJs", AdRequester.formatDate(
				AdUtils.putPairsAndTime(params, "rfLKI", appToken, "WCZ", codes),
				"yyyy-MM-dd HH:mm:ss"));

		if (adTask.equalsIgnoreCase("view")) {
			// The task code is "0" for view, "2" for click and "1" for install; view and click
			// send flag and leave the ad id and revenue fields empty.
			AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "0", ""), flag, params, "pgAGk0");
			params.put("b1gxa", "");
			params.put("Yx2mHPjL", "");
		}

		if (adTask.equalsIgnoreCase("click")) {
			AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "2", ""), flag, params, "pgAGk0");
			params.put("b1gxa", "");
			params.put("Yx2mHPjL", "");

		}

		if (adTask.equalsIgnoreCase("install")) {
			AdUtils.appendIntAndPut(AdUtils.putAndStartBuilder(params, "9DCxAgvX", "1", ""), install, params, "pgAGk0");
			// Install reports send the ad id and revenue given by the caller, plus the install
			// counter.
			AdUtils.appendDoubleAndPut(AdUtils.putAndStartBuilder(params, "b1gxa", adId, ""), revenue, params, "Yx2mHPjL");

		}


        // A null response only closes the dialog; an empty one closes it and shows nothing.
        apiClient.sendRequest("today", params, deviceInfo.getDeviceId(context), sessionPrefs.getOthers(), response -> {
            try {
                if (response != null) {
                    dialogHelper.dialog.dismiss();
                    if (!response.equalsIgnoreCase("")) {

                        // Any parse error or missing key is swallowed by the catch below, so a bad
                        // reply shows no message.
                        JSONObject info = new JSONObject(response);

                        if (adTask.equalsIgnoreCase("click")) {
                            if (info.getString("Success").equalsIgnoreCase("true")) {
                                dialogHelper.showToast(info.getString("clas_d_msg"));
                            } else {
                                dialogHelper.showToast("" + info.getString("clas_msg"));
                            }

                        }

                        if (adTask.equalsIgnoreCase("view")) {

                            if (info.getString("Success").equalsIgnoreCase("true")) {

                                // On a successful view the returned count is saved to preferences.
                                sessionPrefs.setSuccVideo(info.getString("clas_t_cnt"));

                            } else {
                                // On a failed view the flag is raised for HomePage to read, and
                                // the server message is shown.
                                HomePage.viewTaskFailed = true;

                                dialogHelper.showToast("" + info.getString("clas_msg"));
                            }

                        }

                        if (adTask.equalsIgnoreCase("install")) {

                            if (info.getString("Success").equalsIgnoreCase("true")) {

                                // Success and failure show different server message fields,
                                // clas_d_msg and clas_msg.
                                dialogHelper.showToast("" + info.getString("clas_d_msg"));

                            } else {

                                dialogHelper.showToast("" + info.getString("clas_msg"));

                            }
                        }
                    }

                } else {
                    dialogHelper.dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        });
    }
}
