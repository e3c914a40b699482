/*
 * Shows a local HTML asset page in a WebView and, for a logged-in user whose task position matches
 * a value derived from stored preferences, runs an ad task of type view, click or install.
 * onCreate reads the intent extras, loads the page, then attaches a Facebook banner, interstitial
 * or native ad depending on adType, handing this activity to each ad listener. For a view task a
 * CountDownTimer advances the progress bar and, when it finishes, calls reportAd, which posts a
 * parameter map to the server and shows a toast from the JSON reply. The timer, receiver and
 * handler fields are released on back press or destroy, with flags so each is released only once.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdStateListener;
import app.ads.InterstitialAdHandler3;
import app.ads.NativeAdHandlerTwo;
import app.ads.InstallMessageHandler6;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.AdRequester;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.InstallReceiver;
import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Cls31 extends AppCompatActivity {

	public ProgressBar progressBar;
	public LinearLayout BottomLayout;
	public CountDownTimer countDownTimer;
	/**
	 * Makes sure the view timer is created only once, and lets the cancel code skip timers that
	 * were never started.
	 */
	public boolean countdownStarted = false;
	public Context wContext;
	/**
	 * adType, adTask and secondTime are read only when the user is logged in, but url comes from
	 * the extras whenever they exist.
	 */
	public String adType, adTask,secondTime,url;
	/**
	 * position comes from the "pos" extra and is compared with fourthPosition. serviceType is sent
	 * by view and click reports and providerType by install reports.
	 */
	public  int position, fourthPosition,serviceType=1,providerType=0;
	public WebView myWebview;
	public PrefsStore pManager;
	public NetworkStatus nChecker;
	public LoadingDialog dialog;
	public AdRequester adRequester;
	public DeviceInfo deviceInformation;
	public String userName,key,currentCount,server;
	/**
	 * i counts timer ticks. The progress value passed on each tick is i*100, so after 3 ticks it
	 * is 300.
	 */
	public int i = 0,waitingCounter;
	public LinearLayout fb_layout;
	// fb Ad
	public com.facebook.ads.InterstitialAd fbInterstitialAd;

	// native ad
	public com.facebook.ads.NativeAd nativeAd;
	public com.facebook.ads.NativeAdLayout nativeAdLayout;
	public android.widget.RelativeLayout adView1;
	
	// app install
	public InstallReceiver receiver;
	public Handler mHandler;
    
    public boolean enabled = true;
    /**
     * When true, onResume cancels the running timer.
     */
    public boolean cancelT= false;
    /**
     * receiverD and handlerF are one-shot flags, so onBackPressed and onDestroy never release the
     * same receiver or handler twice.
     */
    public boolean receiverD = false;
    public boolean handlerF = false;
    
    
    /**
     * Unregisters the ad's previous views, inflates a new ad view into the container and puts a
     * fresh AdOptionsView at index 0 of the cleared choices container. It then binds the text
     * views and registers the returned views plus the call-to-action button for clicks.
     */
    public final void displayNativeAd(com.facebook.ads.NativeAd ad) {

        // Unregister last ad
        ad.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView1 = (android.widget.RelativeLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        // Add the Ad view into the ad container.
        nativeAdLayout.addView(adView1);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView (adOptionsView, 0);


        AdIconView nativeAdIcon = adView1.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView1.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView1.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView1.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView1.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView1.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView1.findViewById(R.id.native_ad_call_to_action);



        boolean visibility = true;
        // If bindNativeAdText returns true, visibility becomes false and the call-to-action is
        // VISIBLE. Otherwise it is INVISIBLE. The flag is inverted when it is mapped to a view
        // state.
        if (AdUtils.bindNativeAdText(ad, nativeAdTitle, nativeAdBody, nativeAdSocialContext)) visibility = false;
        int visibilityToUse = visibility ? View.INVISIBLE : View.VISIBLE;


        List<View> viewList = AdUtils.bindCallToAction(nativeAdCallToAction, visibilityToUse, ad, sponsoredLabel, nativeAdTitle);
        viewList.add(nativeAdCallToAction);

        // Register the Title and Call to Action views to allow them to respond to click events.
        ad.registerViewForInteraction(
                adView1,
                nativeAdMedia,
                nativeAdIcon,
                viewList);
    }
    

	@Override
	public void onBackPressed() {
		// The superclass runs first, and only then is the home screen told that the task screen is
		// closed.
		super.onBackPressed();
        HomePage.taskScreenOpen = false;

			// Unlike onDestroy, this does not check position == fourthPosition. The shared flags
			// keep the two cleanups from double-releasing.
			if(pManager.isLogin()){
                if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                    try{

                        if (countdownStarted && countDownTimer != null ) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }catch(Exception ignored){
                    }

                }
                try {
                    if(receiver != null && !receiverD){
                        // The flag is set before unregistering, so even if unregisterReceiver
                        // throws, onDestroy will not try again.
                        receiverD = true;
                        unregisterReceiver(receiver);
                        receiver = null;
                    }
                    try {
                        if(mHandler != null && !handlerF){
                            handlerF = true;
                            mHandler = null;
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_web_view);
		wContext = this;
		pManager = new PrefsStore(wContext);
		nChecker = new NetworkStatus(wContext);

		dialog = new LoadingDialog(wContext);
		adRequester = new AdRequester(wContext);
		deviceInformation = new DeviceInfo(); 
		
		progressBar = findViewById(R.id.progressBar1);
		myWebview = findViewById(R.id.webview3);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Bottom layout
		BottomLayout = findViewById(R.id.bottom_ads);
		// Fb layout
		fb_layout = findViewById(R.id.fb_layout);


		// With no extras, url and position keep their defaults and adType and adTask stay null.
		if (b != null) {
			if (pManager.isLogin()) {

				adType = AdUtils.readAdExtras(b,"ad_id","ad_from","ad_type");
				adTask = b.getString("ad_task");
				secondTime = b.getString("second");

			}
			url = b.getString("urll"); 
			
			 position = b.getInt("pos");
			 
		}
		// The url extra is appended to the asset base, so the page is loaded from the app's
		// bundled assets.
		StringBuilder baseUrl = AdUtils.newBuilder("file:///android_asset/");
		
		AdUtils.appendAndLoad(baseUrl,url,myWebview);

		myWebview.getSettings().setDisplayZoomControls(true);
		myWebview.getSettings().setJavaScriptEnabled(true);
		myWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 	 // Remote debugging of the WebView is turned on only when the app is built
			 	 // debuggable.
			 	 WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
		// db
		userName = pManager.getUserId();
		key = pManager.getUserName();
		currentCount = pManager.getCount();
		// Builds the server string from InstallReceiver.hashPrefix, the user id and the stored
		// key. reportAd hashes it with md5 before sending it.
		server = AdUtils.appendAndBuild(new StringBuilder().append(InstallReceiver.hashPrefix).append(userName).append("2fp"),key, "y1oI");
		
		// Each step takes the previous result together with the stored preferences. Only the final
		// value is kept, and it decides whether this screen is the active task.
		int firstPosition = AdUtils.basePosition(pManager);
		 int secondPosition = AdUtils.offsetPosition(pManager,firstPosition);
		 int thirdPosition = AdUtils.adjustPosition(pManager,secondPosition);
		  fourthPosition = AdUtils.finalPosition(pManager,thirdPosition);
		  
		  if (pManager.isLogin() && position == fourthPosition) {

		  // progressbar layout

				if (adTask.equalsIgnoreCase("install")) {
					progressBar.setVisibility(View.GONE);
				}
				if (adTask.equalsIgnoreCase("click")) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(i);
				}
				if (adTask.equalsIgnoreCase("view")) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(i);
					HomePage.viewTaskFailed = false;

					// start the view timer only once
					if (!countdownStarted) {
						countdownStarted = true;
						// The "second" extra must hold a decimal integer string, or
						// Integer.valueOf throws here.
						waitingCounter = Integer.valueOf(secondTime);
						startCountdown();
					}
				}

			} else {
				progressBar.setVisibility(View.GONE);
			}
			// Ads are requested only when the network is available.
			if (nChecker.isNetworkAvailable()) {
				if (pManager.isLogin()) {
                    if (adType.equalsIgnoreCase("Banner")) {
                        if (nChecker.isNetworkAvailable()) {
                            // An empty stored ad code means no banner is created.
                            if(!pManager.getFbBannerCode().equalsIgnoreCase("")) {
                                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, pManager.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                                // Add the ad view to your activity layout
                                BottomLayout.addView(adView);
                                // Request an ad
                                adView.loadAd();
                                // The listener is attached after loadAd, and it receives this
                                // activity.
                                adView.setAdListener(new AdStateListener(Cls31.this));
                            }
                        }
                    } else if (adType.equalsIgnoreCase("Full")) {
                        // Only creates and loads the interstitial. showInterstitial is public so
                        // the listener, which is given this activity, can call it.
                        if (!pManager.getFbInterCode().equalsIgnoreCase("")){
                            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, pManager.getFbInterCode());
                            fbInterstitialAd.setAdListener(new InterstitialAdHandler3(Cls31.this));
                            loadInterstitial();
                        }
                    }
                    else if (adType.equalsIgnoreCase("native")) {
                        // The native container is made visible before the code check, so it shows
                        // even when no native ad code is stored.
                        fb_layout.setVisibility(View.VISIBLE);

                        if (!pManager.getFbNativeCode().equalsIgnoreCase("")){
                            nativeAd = new com.facebook.ads.NativeAd(this, pManager.getFbNativeCode());
                            nativeAd.setAdListener(new NativeAdHandlerTwo(Cls31.this));
                            nativeAd.loadAd();

                        }
                    }

					
					
				} else {
					// Users who are not logged in get a banner with no listener, whatever ad type
					// was requested.
					if(!pManager.getFbBannerCode().equalsIgnoreCase("")) {
						com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, pManager.getFbBannerCode(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
						// Add the ad view to your activity layout
						BottomLayout.addView(adView);
						// Request an ad
						adView.loadAd();
					}
				}

		}

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup here runs only when the task was active, because adTask is null for users who
		// are not logged in.
		if(pManager.isLogin() && position == fourthPosition) {

            if (adTask.equalsIgnoreCase("view") || adTask.equalsIgnoreCase("click")) {
                try{
                    if (countdownStarted && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }catch(Exception ignored){

                }
            }


            try {
                if(receiver != null && !receiverD){
                    receiverD = true;
                    unregisterReceiver(receiver);
                    receiver = null;
                }
                try {
                    if(mHandler != null && !handlerF){
                        handlerF = true;
                        mHandler = null;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the timer is cancelled it is set to null, so the cancel paths in onBackPressed and
		// onDestroy skip it.
		if (cancelT){
				if (countDownTimer != null){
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

	public void showInterstitial(){

		// The ad is shown only while the activity is not finishing and the ad has loaded. After a
		// 500 ms delay the loading dialog is dismissed and then the ad is shown.
		if (!isFinishing() && fbInterstitialAd.isAdLoaded()){
			Handler handler = AdUtils.newLoaderHandler(dialog);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dialog.dismiss();
					fbInterstitialAd.show();
				}
			}, 500);
		}
	}

	public void loadInterstitial() {
		if (nChecker.isNetworkAvailable()) {
			if(!pManager.getFbInterCode().equalsIgnoreCase("")) {
				// Skips the request when an ad is already loaded, so repeated calls don't reload
				// it.
				if (!fbInterstitialAd.isAdLoaded()) {
					fbInterstitialAd.loadAd();
				}
			}
		}
	}


	// check app install
	
	public final void registerInstallReceiver()

	{
		try {
			// Install broadcasts reach the handler through the receiver. Both are kept in fields
			// so the back and destroy paths can release them.
			mHandler = new Handler(new InstallMessageHandler6(Cls31.this));
			receiver = new InstallReceiver(mHandler);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// matches nothing.
			intentFilter.addDataScheme("package");
			registerReceiver(receiver, intentFilter);
		}catch(Exception e)
		{	e.printStackTrace();
		}
	}
	
	// timer
	public final void startCountdown() {
		// The total time is waitingCounter seconds with one tick per second. For example, "30"
		// gives 30000 ms and about 30 ticks.
		countDownTimer = new CountDownTimer(waitingCounter * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				i++;
				AdUtils.updateProgress(waitingCounter,1000,1000,(i*100),progressBar);
			}

			@Override
			public void onFinish() {
				// Progress is forced to 100 however many ticks actually fired.
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				try {
					if (nChecker.isNetworkAvailable()) {
						dialog.show2();
						// The view timer reports with an empty phone and zero amount, because only
						// install reports use those values.
						reportAd("", 0.0);
						if (adTask.equalsIgnoreCase("view")) Toast.makeText(wContext, "Done...", Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	public void reportAd(final String ph,final double amt){
		// The md5 of the server string built in onCreate is sent with the user id and count.
		String getServer = pManager.md5(server);
		final HashMap<String, String> map = new HashMap<>();
		map.put("MVqmRNZ", userName);
		// putPairsAndTime stores the count and hash pairs and returns a time. That time is
		// formatted and stored under its own key.
		String date = AdRequester.formatDate(AdUtils.putPairsAndTime(map,"rfLKI",currentCount,"WCZ",getServer),"yyyy-MM-dd HH:mm:ss");
		map.put("LdJs",date);

		// View, click and install each put a different code and, for view and click, append
		// serviceType. Only install uses providerType and fills the last two keys with ph and amt;
		// the others leave them empty.
		if(adTask.equalsIgnoreCase("view"))
		{
			// The start of the builder is the one already put into the map under this key, and
			// serviceType is appended before it goes under the next key.
			StringBuilder countkey = AdUtils.putAndStartBuilder(map,"9DCxAgvX","0","");
			AdUtils.appendIntAndPut(countkey,serviceType,map,"pgAGk0");
			map.put("b1gxa","");
			map.put("Yx2mHPjL","");

		}
		if(adTask.equalsIgnoreCase("click"))
		{
			StringBuilder countkey = AdUtils.putAndStartBuilder(map,"9DCxAgvX","2","");
			AdUtils.appendIntAndPut(countkey,serviceType,map,"pgAGk0");
			map.put("b1gxa","");
			map.put("Yx2mHPjL","");
		}
		if(adTask.equalsIgnoreCase("install"))
		{
			StringBuilder countKey = AdUtils.putAndStartBuilder(map,"9DCxAgvX","1","");
			AdUtils.appendIntAndPut(countKey,providerType,map,"pgAGk0");
			StringBuilder aKey = AdUtils.putAndStartBuilder(map,"b1gxa",ph,"");
			AdUtils.appendDoubleAndPut(aKey,amt,map,"Yx2mHPjL");
		}
		// Sends the map together with the device id and the stored extra values. The reply arrives
		// in the callback below.
		adRequester.sendRequest("today",map,deviceInformation.getDeviceId(wContext), pManager.getOthers(), new ResultCallback() {
			@Override
			public void onResult(String r) {
				try {
					// A null reply only dismisses the dialog. An empty reply dismisses it and
					// shows nothing. Any JSON error is caught silently, so no toast appears.
					if(r != null) {
						dialog.dialog.dismiss();
						if (!r.equalsIgnoreCase("")) {
							JSONObject j = new JSONObject(r);
							
							if (adTask.equalsIgnoreCase("click")) {
								if (j.getString("Success").equalsIgnoreCase("true")) {
									dialog.showToast(j.getString("clas_d_msg"));

								} else {
									dialog.showToast("" + j.getString("clas_msg"));

								}
							}
							 if (adTask.equalsIgnoreCase("view")) {
								if (j.getString("Success").equalsIgnoreCase("true")) {
									// On success the returned count is stored. Failure marks the
									// view task as failed for the home screen; onCreate reset that
									// flag to false.
									pManager.setSuccVideo(j.getString("clas_t_cnt"));

								}
								else {
									HomePage.viewTaskFailed = true;
									dialog.showToast("" + j.getString("clas_msg"));

								}
							}
							 if(adTask.equalsIgnoreCase("install")) {
								if (j.getString("Success").equalsIgnoreCase("true")) {
									// Install replies show the success or failure message, as
									// click replies do.
									dialog.showToast("" + j.getString("clas_d_msg"));


								} else {
									dialog.showToast("" + j.getString("clas_msg"));

								}
							}
							
						}
					 }
					 else
					 {
					 	dialog.dialog.dismiss();
					 }
				}
				catch (Exception e){}
			}
		});
	}
}
