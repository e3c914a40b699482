/*
 * Shows an asset page in a WebView for one task (view, click or install) and, for a logged-in user
 * whose intent position matches the position computed from stored counts, drives that task. For
 * view tasks this means a countdown whose finish calls reportAction, which posts the result to the
 * server. Depending on the ad type extra it also loads a banner, interstitial or native ad;
 * listener classes get this activity and call back into showInterstitialAd, loadInterstitialAd or
 * bindNativeAd. onBackPressed and onDestroy share one cleanup path: cancel the timer, unregister
 * the install receiver, drop the handler. The receiverUnregistered and handlerReleased flags make
 * that cleanup run at most once.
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

import app.ads.core.device.DeviceInfo;
import app.ads.core.device.InstallReceiver;
import app.ads.BannerClickListener;
import app.ads.BannerInterstitialListener;
import app.ads.InstallSizeHandlerCls17;
import app.ads.NativeAdClickListenerCls17;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls17 extends AppCompatActivity
{
	/**
	 * Filled from PrefsStore in onCreate and sent with every reportAction request; he is built
	 * from userId and struserName and hashed there.
	 */
	public String userId;
	public String struserName;
	public String userToken;
	public String he;

	/**
	 * Position from the "pos" extra; the task runs only when it equals pos_s.
	 */
	public int pos;
	public String type;
	/**
	 * Sent as "pgAGk0": act for view and click tasks, act_install for install tasks.
	 */
	public int act = 1;
	public int act_install = 0;
	public int pos_s;
	public String task;
	public String secondsText;
	public PrefsStore sp;
	public LoadingDialog message;
	public AdRequester server;
	public NetworkStatus nw;
	public Context context;
	public DeviceInfo devInfo;
	public String Url;
	public Handler handler;
	public InstallReceiver receiver;
	public WebView webView;
	/**
	 * Countdown length parsed from the "second" extra; onPTime counts elapsed ticks for the
	 * progress bar.
	 */
	public int seconds;
	public CountDownTimer timer;
	/**
	 * Set before startCountdown so one instance never starts two countdowns; cleanup cancels the
	 * timer only when this is set.
	 */
	public boolean timerStarted = false;
	public boolean ready = true;
	public int onPTime = 0;
	/**
	 * When true, onResume cancels a running countdown, so its onFinish never reports.
	 */
	public boolean cancelOnResume = false;


	// Fb banner and interstitial ad

	public LinearLayout bottom_ads_container, fb_layout;

	public InterstitialAd interstitialAd;

	// Fb native Add view

	public NativeAdLayout nativeAdLayout;

	public NativeAd nativeAd;

	public RelativeLayout adView11;

	/**
	 * The handler wraps InstallSizeHandlerCls17 bound to this activity, and the receiver posts
	 * package broadcasts to it. The "package" data scheme is needed because these broadcasts carry
	 * package: URIs, so a filter without it would not match. Any exception is printed and
	 * swallowed, which can leave handler set but receiver unregistered.
	 */
	public final void registerInstallReceiver()
	{
		try
		{
			handler = new Handler(new InstallSizeHandlerCls17(Cls17.this));
			receiver = new InstallReceiver(handler);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
			intentFilter.addDataScheme("package");
			registerReceiver(receiver, intentFilter);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// super runs first, so the activity is already finishing when cleanup starts; logged-out
		// users skip cleanup entirely.
		super.onBackPressed();
		HomePage.taskScreenOpen = false;
		if (sp.isLogin())
		{
			if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click"))
			{
				try
				{
					if (timerStarted)
					{
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}
				catch (Exception e)
				{
				}
			}

			try
			{
				// The flag keeps onBackPressed and a later onDestroy from unregistering twice;
				// unregisterReceiver throws for a receiver that is not registered.
				if (receiver != null && !receiverUnregistered)
				{
					receiverUnregistered = true;
					unregisterReceiver(receiver);
					receiver = null;
				}

				try
				{
					if (handler != null && !handlerReleased)
					{
						handlerReleased = true;
						handler = null;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_result_web_view);
		context = this;
		sp = new PrefsStore(context);
		nw = new NetworkStatus(context);
		message = new LoadingDialog(context);
		server = new AdRequester(context);
		devInfo = new DeviceInfo();
		progressBar = findViewById(R.id.progressBar1);
		webView = findViewById(R.id.webview3);
		Bundle extras = getIntent().getExtras();

		bottom_ads_container = findViewById(R.id.bottom_ads);
		fb_layout = findViewById(R.id.fb_layout);

		// Task fields are read only for logged-in users, while Url and pos are read whenever
		// extras exist; ad_id and ad_from are read and discarded.
		if (extras != null)
		{
			if (sp.isLogin())
			{
				extras.getString("ad_id");
				extras.getString("ad_from");
				type = extras.getString("ad_type");
				task = extras.getString("ad_task");
				secondsText = extras.getString("second");
			}
			Url = extras.getString("urll");
			pos = extras.getInt("pos");
		}

		String mimeType = "text/html; charset=UTF-8";
		String encoding = "utf-8";
		String baseUrl = "file:///android_asset/";
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowContentAccess(false);
		webView.loadUrl(baseUrl + Url);
		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Remote WebView debugging is enabled only for debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			WebView.setWebContentsDebuggingEnabled(true);
		}

		userId = sp.getUserId();
		struserName = sp.getUserName();
		userToken = sp.getCount();
		// The resulting string is md5-hashed in reportAction and sent as "WCZ".
		he = InstallReceiver.hashPrefix + userId + "2fp" + struserName + "y1oI";
		// Position of this task: sum of the task counts that come before it
		int pos_c = Integer.parseInt(sp.getClickCount());
		// Example: click 3, view 5, install 2, step 1 gives pos_c 3, pos_v 8, pos_i 10, pos_s 11,
		// so only pos 11 runs here. Non-numeric stored counts throw NumberFormatException.
		int pos_v = pos_c + Integer.parseInt(sp.getViewCount());
		int pos_i = pos_v + Integer.parseInt(sp.getInstallCount());
		pos_s = pos_i + Integer.parseInt(sp.getStepCount());
		// Any other position only shows the page, with no bar and no timer.
		if (!sp.isLogin() || pos != pos_s)
		{
			progressBar.setVisibility(View.GONE);

		}
		else
		{
			if (task.equalsIgnoreCase("install"))
			{
				progressBar.setVisibility(View.GONE);
			}
			// Click tasks show the bar at its starting value, but no timer is started here.
			if (task.equalsIgnoreCase("click"))
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(onPTime);
			}
			if (task.equalsIgnoreCase("view"))
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(onPTime);
				// Cleared before each attempt; the server callback sets it true when a view is
				// rejected.
				HomePage.viewTaskFailed = false;
				if (!timerStarted)
				{
					timerStarted = true;
					seconds = Integer.parseInt(secondsText);
					startCountdown();
				}
			}
		}


		// Fb AD


		if (nw.isNetworkAvailable())
		{
			if (sp.isLogin())
			{
				// An empty unit code skips loading for every ad type.
				if (type.equalsIgnoreCase("Banner"))
				{
					if (nw.isNetworkAvailable() && !sp.getFbBannerCode().equalsIgnoreCase(""))
					{
						// Instantiate an AdView object.
						AdView adView = new AdView(this, sp.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
						bottom_ads_container.addView(adView);
						adView.loadAd();

						adView.setAdListener(new BannerClickListener(Cls17.this));
					}
				}
				else if (type.equalsIgnoreCase("Full"))
				{
					if (!sp.getFbInterCode().equalsIgnoreCase(""))
					{
						// Instantiate an InterstitialAd object.
						interstitialAd = new InterstitialAd(Cls17.this, sp.getFbInterCode());

						// loadInterstitialAd dereferences interstitialAd, so it must be called
						// only after the object is created here.
						interstitialAd.setAdListener(new BannerInterstitialListener(Cls17.this));

						loadInterstitialAd();
					}

				}
				else if (type.equalsIgnoreCase("native"))
				{
					// The native container is shown even when the native code is empty and no ad
					// loads.
					fb_layout.setVisibility(View.VISIBLE);
					if (!sp.getFbNativeCode().equalsIgnoreCase(""))
					{
						// Instantiate a NativeAd object.
						nativeAd = new NativeAd(Cls17.this, sp.getFbNativeCode());


						nativeAd.setAdListener(new NativeAdClickListenerCls17(Cls17.this));

						nativeAd.loadAd();
					}
				}
			}
			else
			{
				// Logged-out users get only a banner, without a click listener.
				if (!sp.getFbBannerCode().equalsIgnoreCase(""))
				{
					AdView adView = new AdView(this, sp.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
					bottom_ads_container.addView(adView);
					adView.loadAd();
				}
			}
		}
	}

	/**
	 * Expects a loaded ad. unregisterView detaches views from any earlier binding, then a fresh
	 * layout is inflated into the container. Only the title and call-to-action are clickable;
	 * media and icon are passed separately to registerViewForInteraction.
	 */
	public final void bindNativeAd(NativeAd nativeAd)
	{
		// Unregister last ad
		nativeAd.unregisterView();

		nativeAdLayout = findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		adView11 = (RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
		nativeAdLayout.addView(adView11);

		// Add the AdChoices icon
		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		AdIconView nativeAdIcon = adView11.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adView11.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = adView11.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = adView11.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = adView11.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = adView11.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = adView11.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);

		// Register the Title and CTA button to listen for clicks.
		clickableViews.add(nativeAdCallToAction);

		// Register the ad view and clickable views with the native ad instance.
		nativeAd.registerViewForInteraction(
				adView11,
				nativeAdMedia,
				nativeAdIcon,
				clickableViews);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Unlike onBackPressed, cleanup here runs only for the active task (logged in and pos
		// equal to pos_s); the flags make a repeat after back press harmless.
		if (sp.isLogin() && pos == pos_s)
		{
			if (task.equalsIgnoreCase("view") || task.equalsIgnoreCase("click"))
			{
				try
				{
					if (timerStarted)
					{
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			try
			{
				if (receiver != null && !receiverUnregistered)
				{
					receiverUnregistered = true;
					unregisterReceiver(receiver);
					receiver = null;
				}
				try
				{
					if (handler != null && !handlerReleased)
					{
						handlerReleased = true;
						handler = null;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (cancelOnResume)
		{
			if(timer!=null)
			{
				timer.cancel();
				timer = null;
			}
		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		finish();
		return true;
	}

	// Fb ad method code

	public void showInterstitialAd()
	{
		// The isFinishing check avoids showing on a closing activity. The loading dialog stays up
		// 500 ms and is dismissed before the ad appears.
		if (!Cls17.this.isFinishing() && interstitialAd.isAdLoaded())
		{
			message.show2();
			(new Handler()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					message.dialog.dismiss();
					interstitialAd.show();
				}
			}, 500L);
		}
	}

	public void loadInterstitialAd()
	{
		// Loads only with a network and a non-empty code, and skips an ad that is already loaded.
		if (nw.isNetworkAvailable() && !sp.getFbInterCode().equalsIgnoreCase(""))
		{
			if (!interstitialAd.isAdLoaded())
			{
				interstitialAd.loadAd();

			}

		}
	}

	public final void startCountdown()
	{
		// Runs for seconds*1000 ms with a tick every 1000 ms. Progress is onPTime*100/seconds,
		// since seconds*1000/1000 equals seconds. Example: with seconds 10, the 4th tick shows 40.
		// onFinish then forces 100 regardless of how many ticks fired.
		timer = new CountDownTimer(seconds * 1000, 1000)
		{
			@Override
			public void onFinish()
			{
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				try
				{
					// Reports only with a network; otherwise a toast is shown and the task is not
					// reported or retried.
					if (nw.isNetworkAvailable())
					{
						message.show2();
						// Empty title and zero cost because only install reports use those fields.
						reportAction("", 0);
						if (task.equalsIgnoreCase("view"))
						{
							Toast.makeText(context, "Done...", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				onPTime++;

				progressBar.setProgress(onPTime * 100 / (seconds * 1000 / 1000));

			}
		}.start();
	}

	/**
	 * Builds the request under the server's field keys. "9DCxAgvX" carries the task code: 0 for
	 * view, 2 for click, 1 for install. "LdJs" is the current time as yyyy-MM-dd HH:mm:ss. The
	 * b1gxa and Yx2mHPjL values are filled from ti and cos only for install tasks.
	 */
	public void reportAction(String ti, double cos)
	{
		String datastr;
		String h_requestid;
		// Recomputed on each call from he, which is fixed in onCreate.
		h_requestid = sp.md5(he);
		HashMap<String, String> android_id = new HashMap<String, String>();
		android_id.put("MVqmRNZ", userId);
		android_id.put("rfLKI", userToken);
		android_id.put("WCZ", h_requestid);
		datastr = String.valueOf(System.currentTimeMillis());
		android_id.put("LdJs", AdRequester.formatDate(datastr, "yyyy-MM-dd HH:mm:ss"));
		if (task.equalsIgnoreCase("view"))
		{
			android_id.put("9DCxAgvX", "" + 0);
			android_id.put("pgAGk0", "" + act);
			android_id.put("b1gxa", "");
			android_id.put("Yx2mHPjL", "");
		}
		if (task.equalsIgnoreCase("click"))
		{
			android_id.put("9DCxAgvX", "" + 2);
			android_id.put("pgAGk0", "" + act);
			android_id.put("b1gxa", "");
			android_id.put("Yx2mHPjL", "");


		}
		if (task.equalsIgnoreCase("install"))
		{
			android_id.put("9DCxAgvX", "" + 1);
			android_id.put("pgAGk0", "" + act_install);
			android_id.put("b1gxa", ti);
			android_id.put("Yx2mHPjL", cos + "");


		}
		// The callback dismisses the dialog opened by show2 for any non-null or null response.
		// Empty responses show nothing, and JSON or missing-key errors are swallowed.
		server.sendRequest("today", android_id, devInfo.getDeviceId(context), sp.getOthers(), new ResultCallback()
		{
			@Override
			public void onResult(String response)
			{
				try
				{
					if (response != null)
					{
						message.dialog.dismiss();
						if (!response.equalsIgnoreCase(""))
						{
							JSONObject serverResponse = new JSONObject(response);
							if (task.equalsIgnoreCase("click"))
							{
								if (serverResponse.getString("Success").equalsIgnoreCase("true"))
								{
									message.showToast(serverResponse.getString("clas_d_msg"));
								}
								else
								{
									message.showToast(""+serverResponse.getString("clas_msg"));
								}
							}
							if (task.equalsIgnoreCase("view"))
							{

								if (serverResponse.getString("Success").equalsIgnoreCase("true"))
								{
									// A successful view stores the server's "clas_t_cnt" value
									// through setSuccVideo.
									sp.setSuccVideo(serverResponse.getString("clas_t_cnt"));
								}
								else
								{
									// Marks the failure in HomePage so other screens can see that
									// the view was rejected.
									HomePage.viewTaskFailed = true;
									message.showToast(""+serverResponse.getString("clas_msg"));
								}
							}
							if (task.equalsIgnoreCase("install"))
							{

								if (serverResponse.getString("Success").equalsIgnoreCase("true"))
								{
									message.showToast("" + serverResponse.getString("clas_d_msg"));
								}
								else
								{
									message.showToast("" + serverResponse.getString("clas_msg"));
								}
							}
						}
					}
					else
					{
						message.dialog.dismiss();
					}

				}
				catch (Exception e) {}
			}
		});

	}

	/**
	 * Declared here but assigned in onCreate before any timer or layout code uses it.
	 */
	public ProgressBar progressBar;
	/**
	 * Shared by onBackPressed and onDestroy so each release step happens at most once.
	 */
	public boolean receiverUnregistered = false;
	public boolean handlerReleased = false;
}
