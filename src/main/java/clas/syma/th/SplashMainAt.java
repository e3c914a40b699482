package clas.syma.th;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.core.device.DeviceInfo;
import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import com.facebook.ads.AudienceNetworkAds;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import shared.crypto.cipher.TextCipher;

/**
 * Splash screen. It stores the values from the native library in prefs, derives the collections
 * key, then requests config from "man_scrn" and, after a fixed 3 s delay, opens HomePage or an
 * update prompt.
 */
public class SplashMainAt extends AppCompatActivity {


static {
    // ulae, bsky and random are native methods bound to this library. It must be loaded before
    // onCreate calls them, or the calls throw UnsatisfiedLinkError.
    System.loadLibrary("ndktest");
}

public JSONObject response;
public String responseText="",decrypted,key;
public Context context;
public LoadingDialog loader;
public DeviceInfo adHelper;
public NetworkStatus networkChecker;
public PrefsStore prefs;
public AdRequester apiClient;
    public static String ulaeValue = "";
public static String bskyValue = "";
public static String randomValue = "";
@Override
public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_splash_main_at);
    context=this;

    networkChecker=new NetworkStatus(context);
    loader=new LoadingDialog(context);
    prefs=new PrefsStore(context);
    apiClient=new AdRequester(context);
    adHelper=new DeviceInfo();
    AudienceNetworkAds.initialize(context);
 // These values are saved to prefs before decodeKey and decryptKey run, because both methods read
 // their input back from prefs rather than from these fields.
 ulaeValue = ulae();
        bskyValue = bsky();
        randomValue = random();
        prefs.setOthers(randomValue);
 prefs.setUlae(ulaeValue);
 prefs.setBsky(bskyValue);
    // decodeKey must come first: it sets key, which decryptKey then decrypts. A failure here is
    // only printed, and startup carries on to the config request.
    try {
        decodeKey();
        decryptKey();
    } catch (Exception e) {
        e.printStackTrace();
    }
// With no network no request is made and nothing navigates away, so the splash layout stays on
// screen.
if(networkChecker.isNetworkAvailable()){
        loader.show2();
    loadConfig();
}else{
    Toast.makeText(loader.context,"Network not Available",Toast.LENGTH_SHORT).show();
}
}
    public native String ulae();

    public native String bsky();

    public native String random();
    /**
     * Decrypts key with the stored ulae value and saves the result as collections. On
     * GeneralSecurityException, decrypted keeps its earlier value, which is null if it was never
     * set, and that value is stored.
     */
    public void decryptKey(){


    String encrypted= key;

        try {
            decrypted= TextCipher.decrypt(encrypted,prefs.getUlae());
        }catch (GeneralSecurityException e){

        }

    prefs.setCollections(decrypted);
}
/**
 * bsky is read as URL-safe Base64, where '-' and '_' stand for '+' and '/'. The decoded bytes are
 * taken as UTF-8 to form key.
 */
public void decodeKey(){
    byte[] data = Base64.decode(prefs.getBsky(), Base64.URL_SAFE);
    try {
        key= new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
}
public void loadConfig(){
   // "same" is the md5 of this fixed string, so it is identical on every config request.
   String randomString="Tf3p6nexNZWufrFIROk9";
    String same= prefs.md5(randomString);
    HashMap<String,String> postDataParams=new HashMap<>();
    postDataParams.put("same",same);
    postDataParams.put("user_id", prefs.getUserId());
    // Client-side request time, sent as text in yyyy-MM-dd HH:mm:ss form.
    String time=AdRequester.formatDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
    postDataParams.put("iduu",time);
    apiClient.sendRequest("man_scrn", postDataParams, adHelper.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
        @Override
        public void onResult(String result) {
            try {
                if (result != null) {
                    // responseText is only replaced by a non-null result. Otherwise it keeps its
                    // earlier value, initially "".
                    responseText = result;
                    if (!responseText.equalsIgnoreCase("")) {
                        response = new JSONObject(responseText);
                        // Ids are saved only when Success equals "true", ignoring case. A missing
                        // key throws at that point: values stored before it remain and later ones
                        // are not stored.
                        if (response.getString("Success").equalsIgnoreCase("true")) {
                            prefs.setAppId(response.getString("clas_app_id"));
                            prefs.setFbBanner(response.getString("clas_fb_bnr_id"));
                            prefs.setFbIntr(response.getString("clas_fb_inr_id"));
                            prefs.setFbNtv(response.getString("clas_fb_ntv_id"));
                            prefs.setFbVdo(response.getString("clas_fb_vdo_id"));
                            prefs.setAdDsply(response.getString("clas_ad_dsply"));
                            prefs.setVersion(response.getString("version"));
                            prefs.setHide(response.getString("hide_telegram"));
                            prefs.setTelegram(response.getString("telegram"));
                            prefs.setMoreData(response.getJSONArray("clas_data").toString());
                            prefs.setTaskData(response.getJSONArray("clas_tsk").toString());

                        }
                    }
                }
            }catch (Exception e){

            }

            // Runs whether or not parsing succeeded. The 3000 ms delay keeps the splash visible
            // before navigating.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.dialog.dismiss();
                    if(response!=null) {
                        String versionName="";
                        try {
                            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            // HomePage opens only when the server "version" matches this build's
                            // versionName, ignoring case. Any other value, older or newer, shows
                            // the update dialog.
                            if(response.getString("version").equalsIgnoreCase(""+versionName)) {
                                if (response.getString("Success").equalsIgnoreCase("true")) {
                                    Intent intent = new Intent(getBaseContext(), HomePage.class);
                                    startActivity(intent);
                                    finish();
                                }
                               else{
                                    loader.showToast(response.getString("clas_msg"));
                                }

                            }
                            else {

                              AlertDialog dialog = new AlertDialog.Builder(context)
                                        .setTitle("Updated app available!")
                                        .setMessage("Want to update app?")
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String appId = getPackageName();
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + appId)));
                                                } catch (ActivityNotFoundException e) {
                                                    // no market app installed, open the store page in a browser
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                                                }
                                            }
                                        })
                                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining the update closes the splash without
                                                // opening HomePage.
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(SplashMainAt.this,"something went wrong..",Toast.LENGTH_LONG).show();
                        }

                    }
                    else{
                        Toast.makeText(SplashMainAt.this,"something went wrong..",Toast.LENGTH_LONG).show();
                    }
                }
            }, 3000);
            return;
        }
    });

}
}
