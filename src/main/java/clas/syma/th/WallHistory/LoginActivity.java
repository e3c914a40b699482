/*
 * Signs a user in with mobile number and password and binds the request to a stored device
 * identifier. onCreate first asks for READ_PHONE_STATE, and either right away or from the
 * permission result it stores an identifier under imToolKey, using the SIM or device id when one
 * can be read and ANDROID_ID otherwise. A login click reads that stored id, builds signText,
 * validates the input and calls login. login hashes signText, wraps the hash in random characters
 * and sends a "welcome" request. On success the callback stores the user's details in preferences,
 * opens HomePage and finishes this screen.
 */
package clas.syma.th.WallHistory;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.HomePage;
import clas.syma.th.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public Context context;
    public PrefsStore prefs;
    public LoadingDialog progress;
    public NetworkStatus network;
    public AdRequester api;
    public DeviceInfo params;
    public EditText userInput, passwordInput;
    /**
     * The click handler sets these before login and validateInput read them, so neither may be
     * called before a click.
     */
    public String uuid, mobile, password, deviceId, signText, saltA, saltB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        network = new NetworkStatus(context);
        prefs = new PrefsStore(context);
        progress = new LoadingDialog(context);
        api = new AdRequester(context);
        params = new DeviceInfo();

        userInput = findViewById(R.id.input_user);
        passwordInput = findViewById(R.id.input_pass);
        Button loginBtn = findViewById(R.id.btn_login);
        Button signInBtn = findViewById(R.id.btn_signin);
        // saltA is set once here, while saltB is set on each click; both go into signText.
        saltA = "PysM";

        // This runs before the listeners are attached. When the permission is already granted, or
        // the version is below M, the id is saved right here; otherwise it is saved later in
        // onRequestPermissionsResult.
        requestPermission();

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saltB = "0oedC";
                mobile = userInput.getText().toString();
                password = passwordInput.getText().toString();

                uuid = UUID.randomUUID().toString();
                // Read at click time, so it is "" when nothing has been saved yet, for example
                // while the permission prompt is still unanswered.
                deviceId = prefs.preferences.getString(prefs.imToolKey, "");

                // The string is saltA, the mobile number, saltB and the device id joined in that
                // order; for mobile "9876543210" and device id "abc" it ends with "9876543210" +
                // saltB + "abc".
                signText = saltA + mobile + saltB + deviceId;

                // validateInput returns the text "true" or "false", and only the first failing
                // rule marks its field.
                if (validateInput().equalsIgnoreCase("true")) {

                    if (network.isNetworkAvailable()) {
                        // The dialog is dismissed in the request callback.
                        progress.show2();
                        login();
                    } else {
                        Toast.makeText(getApplicationContext(), "Network is not Available", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1001 from requestPermission is acted on; any other code only reaches
        // super.
        if (requestCode == 1001) {
            int permissionRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                    // On M and later, when the permission is refused, ANDROID_ID is stored
                    // directly, and commit writes it before returning.
                    prefs.preferences.edit().putString(prefs.imToolKey, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).commit();
                } else {
                    saveDeviceId();
                }
            } else {
                // Below M the permission is granted at install time, so the id can be read right
                // away.
                saveDeviceId();
            }

        }

    }

    public void requestPermission() {

        int permissionRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                // The request returns at once; the answer later arrives in
                // onRequestPermissionsResult with code 1001.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 1001);
            } else {
                try {
                    saveDeviceId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                saveDeviceId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void login() {

        // The hash covers the fields set by the click, so a stale or empty deviceId changes it.
        String token = prefs.md5(signText);
        // Hashed sign text wrapped in random characters taken from the UUID
        String signKey = randomString(2, uuid) + token + randomString(3, uuid);

        HashMap<String, String> params = new HashMap<>();
        // The "mobile" key carries the signed key, two random UUID characters, then the hash, then
        // three more, while the actual number goes under "usercontact".
        params.put("mobile", signKey);
        params.put("usercontact", mobile);
        params.put("userpassword", password);

        // The device id is sent through the same AdUtils.putPairsAndTime and formatDate step used
        // by the other screens.
        params.put("iduu", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "imei", deviceId, "device_id", "temp"), "yyyy-MM-dd HH:mm:ss"));

        api.sendRequest("welcome", params, this.params.getDeviceId(context), prefs.getOthers(), new ResultCallback() {

            @Override
            public void onResult(String result) {

                try {

                    // The dialog is dismissed whenever the callback fires. An empty result closes
                    // it with no message.
                    if (result != null) {
                        progress.dialog.dismiss();
                        if (!result.equalsIgnoreCase("")) {

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                                // The user id arrives encoded and is decoded with
                                // prefs.getOthers() before it is stored.
                                String userId = DeviceInfo.decode(jsonObject.getString("clas_u"), prefs.getOthers());
                                // Each value is written by its own commit, so if a later key such
                                // as "clas_r_cd" is missing, the values already written stay,
                                // while isLoginKey is not set and no screen is opened.
                                prefs.preferences.edit().putString(prefs.userIdKey, userId).commit();

                                prefs.preferences.edit().putString(prefs.userNameKey, jsonObject.getString("clas_n")).commit();
                                prefs.preferences.edit().putString(prefs.userPhoneKey, mobile).commit();
                                prefs.preferences.edit().putString(prefs.userRefCodeKey, jsonObject.getString("clas_r_cd")).commit();

                                // The login flag is set only after the user fields have been
                                // written.
                                prefs.preferences.edit().putBoolean(prefs.isLoginKey, true).commit();
                                // The "clas_tsk" array is stored as JSON text, so readers must
                                // parse it again.
                                prefs.preferences.edit().putString(prefs.taskDataKey, jsonObject.getJSONArray("clas_tsk").toString()).commit();

                                Toast.makeText(progress.context, "Successfully Log in...", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(context, HomePage.class);
                                startActivity(intent);
                                // finish takes this screen off the back stack, so Back from
                                // HomePage does not come back here.
                                finish();

                            } else {
                                // When "Success" is not true, the server's "clas_msg" is shown.
                                progress.showToast("" + jsonObject.getString("clas_msg"));
                            }

                        }
                    } else {
                        progress.dialog.dismiss();
                    }

                } catch (Exception ex) {
                }

            }
        });

    }

    /**
     * Picks len characters from syn at random with repetition allowed; with a 36-character UUID
     * each pick is an index from 0 to 35, so a hyphen can be chosen. An empty syn makes nextInt(0)
     * throw IllegalArgumentException.
     */
    public String randomString(int len, String syn){

        StringBuilder word2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int index = new SecureRandom().nextInt(syn.length());
            // substring(index, index + 1) takes exactly one character.
            word2.append(syn.substring(index, index + 1));
        }

        return word2.toString();

    }

    /**
     * Falls back to ANDROID_ID whenever readDeviceId gives null or "", so a value is always
     * written under imToolKey.
     */
    public void saveDeviceId() {

        String deviceId = readDeviceId();
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        prefs.preferences.edit().putString(prefs.imToolKey, deviceId).commit();

    }

    // SIM ICC id on Android 10 and later, device id on older versions
    public String readDeviceId() {
        // "" is returned when the permission is missing, no id is found, or reading throws.
        String deviceId = "";

        int permissionRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            // Without the permission this asks with request code 1 and returns "" at once.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 1);
        } else {

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Object sm = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    if (sm != null) {
                        List<SubscriptionInfo> subList = ((SubscriptionManager) sm).getActiveSubscriptionInfoList();
                        // Returns the first subscription with a non-null ICC id; if none has one,
                        // the loop ends and "" is returned.
                        for (SubscriptionInfo subInfo : subList) {
                            String subId = subInfo.getIccId();
                            if (subId != null) return subId;
                        }
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        // Used only below Q, where telephonyManager.getDeviceId still supplies the
                        // id.
                        return telephonyManager.getDeviceId();
                    }
                }

            } catch (Exception ex) {
                // Any failure, including one from the subscription list, is logged here and leaves
                // the result "".
                ex.printStackTrace();
            }

        }

        return deviceId;
    }

    public String validateInput() {

        // Only the length is checked, so any ten characters pass.
        if (mobile.length() != 10) {
            userInput.setError("Mobile Number must have 10 digit!!!");
        } else if (password.isEmpty() || password.length() < 6) {
            passwordInput.setError("Password must have 6 character long..!!");
        } else {
            return "true";
        }

        return "false";
    }

}
