/*
 * Creates an account from a form: name, number, password and its confirmation, a referral code and
 * the privacy checkbox. onCreate builds the styled terms text and the register click reads every
 * field, the device model and the device id saved by the login screen, then builds signText and
 * validates the form. register hashes signText, wraps the hash in random characters and sends a
 * "new_user" request. On success it shows the server message and finishes, returning to the screen
 * that opened it without signing the user in or storing anything.
 */
package clas.syma.th.WallHistory;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    public Context context;
    public PrefsStore prefs;
    public NetworkStatus network;
    public LoadingDialog progress;
    public AdRequester api;
    public DeviceInfo params;
    public EditText nameInput, numberInput, passwordInput, confirmPasswordInput, referralInput;
    public CheckBox privacyCheck;
    /**
     * The click handler fills these fields before validateForm and register read them.
     */
    public String name, number, password, confirmPassword, referral, model;
    public String saltA, uuid, deviceId, signText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;

        network = new NetworkStatus(context);
        prefs = new PrefsStore(context);
        progress = new LoadingDialog(context);
        api = new AdRequester(context);
        params = new DeviceInfo();

        nameInput = findViewById(R.id.input_name);
        numberInput = findViewById(R.id.input_number);
        passwordInput = findViewById(R.id.input_password);
        confirmPasswordInput = findViewById(R.id.input_conpassword);
        referralInput = findViewById(R.id.input_refcode);
        Button registerBtn = findViewById(R.id.btn_register);
        privacyCheck = findViewById(R.id.check_privacy);
        TextView termCondition = findViewById(R.id.txt_privacy);
        // Only saltA joins the number and the name in signText; the middle literal sits in the
        // click handler.
        saltA = "W0C9";

        // On N and later the flags form is used with legacy mode, and older versions use the
        // single-argument form; both show the same bold, italic, underlined text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termCondition.setText(Html.fromHtml("I agree to the <i><u><b>Terms and Conditions</b></u></i> and the <i><u><b>Privacy Policy</b></u></i>", Html.FROM_HTML_MODE_LEGACY));
        }else {
            termCondition.setText(Html.fromHtml("I agree to the <i><u><b>Terms and Conditions</b></u></i> and the <i><u><b>Privacy Policy</b></u></i>"));
        }

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name = nameInput.getText().toString();
                number = numberInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                referral = referralInput.getText().toString();
                // The device model is sent under "modelno".
                model = Build.MODEL;

                uuid = UUID.randomUUID().toString();
                // This is the id stored under imToolKey by the login screen, or "" if none was
                // saved.
                deviceId = prefs.preferences.getString(prefs.imToolKey, "");

                // The signed string here is saltA, the number, a literal and the name, unlike the
                // login string, which uses the mobile number and the device id.
                signText = saltA + number + "1UDct" + name;

                if (validateForm().equalsIgnoreCase("true")) {

                    if (network.isNetworkAvailable()) {
                        progress.show2();
                        register();
                    } else {
                        Toast.makeText(RegisterActivity.this, "No Network Found...", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

    }

    public void register() {

        String token = prefs.md5(signText);
        // Hashed sign text wrapped in random characters taken from the UUID
        String signKey = randomString(2, uuid) + token + randomString(2, uuid);

        HashMap<String, String> params = new HashMap<>();
        // As in login, "mobile" carries the wrapped hash, here with two random characters on each
        // side, and the number is sent as "txtnumber".
        params.put("mobile", signKey);
        params.put("txtname", name);
        params.put("txtnumber", number);
        params.put("txtpass", password);
        params.put("modelno", model);
        params.put("ref_number_from", referral);

        // The device id and the fixed text "temp" go to AdUtils.putPairsAndTime, and its result,
        // formatted with the given pattern, is stored under "iduu".
        params.put("iduu", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "unique", deviceId, "androidid", "temp"), "yyyy-MM-dd HH:mm:ss"));

        api.sendRequest("new_user", params, this.params.getDeviceId(context),
                prefs.getOthers(), new ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        try {

                            // Dismissed before the result is checked, so the dialog closes for
                            // null and empty results as well.
                            progress.dialog.dismiss();
                            if (result != null && !result.equalsIgnoreCase("")) {
                                if (!result.equalsIgnoreCase("")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Success shows "clas_msg" and finishes this screen. No login
                                    // data is written, so the user must still sign in.
                                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                                        progress.showToast("" + jsonObject.getString("clas_msg"));
                                        finish();

                                    } else {
                                        // On failure the form stays open with the server's
                                        // message.
                                        progress.showToast("" + jsonObject.getString("clas_msg"));
                                    }
                                }
                            }

                        } catch (Exception ex) {
                        }

                    }
                });

    }

    /**
     * Picks len characters at random from syn, repeats allowed; called with the UUID, each pick is
     * one of its 36 characters. An empty syn would make nextInt(0) throw.
     */
    public String randomString(int len, String syn){

        StringBuilder word2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int index = new SecureRandom().nextInt(syn.length());
            word2.append(syn.substring(index, index + 1));
        }

        return word2.toString();

    }

    /**
     * Rules run in order, and only the first failing one marks its field or shows its toast: a
     * name of at least 3 characters, a number of exactly 10 characters, a password of at least 6,
     * a matching confirmation, a non-empty referral code, then the privacy checkbox.
     */
    public String validateForm() {

        if (name.isEmpty() || name.length() < 3) {
            nameInput.setError("username must have 3 character!");
        } else if (number.length() != 10) {
            numberInput.setError("Mobile phone must have 10 digit!!");
        } else if (password.isEmpty() || password.length() < 6) {
            passwordInput.setError("password must have 6 character long!");
        } else if (confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
            confirmPasswordInput.setError("retype your password correctly!");
        } else if (referral.isEmpty()) {
            // The referral code is required, not optional.
            referralInput.setError("Plz Enter Referral Code..");
        } else if (!privacyCheck.isChecked()) {
            // The checkbox has no error field, so a toast is used instead.
            Toast.makeText(getApplicationContext(), "you must agree privacy policy..", Toast.LENGTH_LONG).show();
        } else {
            return "true";
        }

        return "false";
    }

}
