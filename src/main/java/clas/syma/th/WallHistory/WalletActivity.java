/*
 * Shows the user's wallet balance and lets them submit an amount request. onCreate reads the user
 * id, user name and phone from PrefsStore and builds the two strings that are hashed into request
 * signatures. It loads the balance once at start when the network is available. The submit button
 * checks that an amount was typed, then calls submitRequest. On success, submitRequest reloads the
 * balance. Both callbacks dismiss the loading dialog first, then show either the returned value or
 * the server's clas_msg.
 */
package clas.syma.th.WallHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.core.device.DeviceInfo;

import clas.syma.th.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.HashMap;

import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    public Context context;
    public LoadingDialog loader;
    public PrefsStore prefs;
    public LinearLayout adsLayout;
    public TextView balanceView;
    public EditText amountInput;
    public DeviceInfo tokenProvider;
    public AdRequester apiClient;
    public NetworkStatus networkHelper;
    /**
     * Shared by the callbacks: amount is set by the click handler just before submitRequest reads
     * it, and the signature parts are fixed in onCreate.
     */
    public String balance, amount,salt,userId,token,balanceSign,signPrefix,signSuffix,contact;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        context = this;
        networkHelper = new NetworkStatus(context);
        loader = new LoadingDialog(context);
        prefs = new PrefsStore(context);
        apiClient = new AdRequester(context);
        tokenProvider = new DeviceInfo();

        amountInput = findViewById(R.id.edt_amount);
        Button submitBtn = findViewById(R.id.btn_submit);
        balanceView = findViewById(R.id.txt_value);
        adsLayout = findViewById(R.id.bottom_ads);

        // parts of the request signatures
        salt = "WlV";
        userId = prefs.getUserId();
        token = prefs.getUserName();
        // Read straight from the preferences under userPhoneKey, defaulting to the empty string,
        // and sent as contact.
        contact = prefs.preferences.getString(prefs.userPhoneKey, "");
        // Concatenated as fixed prefix, userId, salt, token. With userId 42 and token u1, this
        // gives prefix42, then the salt, then u1; loadBalance hashes this string.
        balanceSign = new StringBuilder().append("5feP5").append(userId).append(salt).append(token).toString();
        // Holds a fixed prefix followed by userId. submitRequest appends signSuffix and token
        // before hashing.
        signPrefix = new StringBuilder().append("blJVv").append(userId).toString();
        signSuffix = "SgM9l";

        if (networkHelper.isNetworkAvailable()) {
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                com.facebook.ads.AdView fbBanner = new AdView(WalletActivity.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                adsLayout.addView(fbBanner);
                fbBanner.loadAd();
            }
            // Shown before the first balance request; loadBalance's callback closes it.
            loader.show2();
            loadBalance();
        } else {
            Toast.makeText(loader.context, "network is not available", Toast.LENGTH_SHORT).show();
        }

        // The amount is read on every click, so each request sends the current text.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = amountInput.getText().toString();
                if (networkHelper.isNetworkAvailable()) {
                    // Only an empty field is rejected; any other text is sent to the server
                    // unchanged.
                    if (amount.equalsIgnoreCase("")) {
                        Toast.makeText(loader.context, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        loader.show2();
                        submitRequest();
                    }
                } else {
                    Toast.makeText(loader.context, "Network is not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void submitRequest() {
        // With userId 42 and token u1, the hashed string is prefix42, then the suffix, then u1.
        String sign = prefs.md5(signPrefix + signSuffix + token);

        final HashMap<String, String> postData = new HashMap<>();
        postData.put("userid", userId);
        // Sent with the fixed value 1 on every request.
        postData.put("method", "1");
        postData.put("contact",contact);
        postData.put("amount", amount);
        postData.put("same", sign);
        postData.put("iduu", apiClient.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        apiClient.sendRequest("request", postData, tokenProvider.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                // Dismissed before the null check, so the dialog closes on any outcome.
                loader.dialog.dismiss();
                if (response != null) {
                    try {
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject obj = new JSONObject(response);
                            // On success the message is shown, the balance is fetched again, and
                            // the input is cleared.
                            if (obj.getString("Success").equalsIgnoreCase("true")) {
                                loader.showToast("" + obj.getString("clas_msg"));
                                loadBalance();
                                amountInput.setText("");
                            } else {
                                // On failure the server message is shown and the input is also
                                // cleared.
                                loader.showToast("" + obj.getString("clas_msg"));
                                amountInput.setText("");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    public void loadBalance() {
        // Hashes the balanceSign string built in onCreate, so the signature depends on userId and
        // token.
        String sign = prefs.md5(balanceSign);

        final HashMap<String, String> postData = new HashMap<>();
        postData.put("userid", userId);
        postData.put("same", sign);
        postData.put("iduu", apiClient.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        apiClient.sendRequest("balance_data", postData, tokenProvider.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                loader.dialog.dismiss();
                if (response != null) {
                    try {
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("Success").equalsIgnoreCase("true")) {
                                // clas_c_blnc is displayed as the raw string received, with no
                                // formatting.
                                balance = obj.getString("clas_c_blnc");
                                balanceView.setText(balance);
                            } else {
                                loader.showToast(obj.getString("clas_msg"));
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the balance view keeps its previous text.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
