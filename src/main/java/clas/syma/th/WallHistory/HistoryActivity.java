/*
 * Shows the signed-in user's history, fetched once per activity instance and shown in a ListView.
 * onCreate reads the stored user id and user name, joins them into signKey and, when online, puts
 * up a banner ad and the progress dialog before calling loadHistory. loadHistory hashes a salt
 * plus signKey, sends a "recharge_list" request and, in the callback, turns each entry of
 * "clas_data" into a Clasmth in items. The callback then always dismisses the dialog and shows
 * either the list or the empty text.
 */
package clas.syma.th.WallHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.adapter.HistoryAdapter;

import app.ads.core.device.DeviceInfo;

import shared.gen.outline.calls.AdUtils;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    public Context context;
    public LoadingDialog progress;
    public PrefsStore prefs;
    public AdRequester api;
    public DeviceInfo params;
    public ListView historyList;
    /**
     * Filled only by loadHistory's callback and handed to the adapter by showList.
     */
    public ArrayList<Clasmth> items = new ArrayList<>();
    public TextView emptyText;
    public LinearLayout adContainer;

    public NetworkStatus network;
    public String userId, userToken, saltA, signKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;
        network = new NetworkStatus(context);
        progress = new LoadingDialog(context);
        prefs = new PrefsStore(context);
        api = new AdRequester(context);
        params = new DeviceInfo();

        historyList = findViewById(R.id.history_list);
        emptyText = findViewById(R.id.nohistory);
        adContainer = findViewById(R.id.bottom_ads);

        userId = prefs.getUserId();
        // userToken holds the stored user name, which becomes part of the signed string.
        userToken = prefs.getUserName();
        saltA = "QJ6gR";

        // For userId "42" and userToken "ann", signKey is "42xS7ann", and loadHistory hashes saltA
        // followed by this.
        signKey = userId + "xS7" + userToken;

        // When offline, no dialog is shown and no request is sent, so the list and the empty text
        // both stay hidden.
        if (network.isNetworkAvailable()) {

            // An empty stored banner code skips the ad, and the container stays empty.
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
            }

            if (items.size() == 0) {
                // The dialog is shown before the request so that the callback has a dialog to
                // dismiss.
                progress.show2();
                loadHistory();
            } else {
                showList();
            }

        } else {
            Toast.makeText(context, "Network is not Available", Toast.LENGTH_SHORT).show();
        }

    }

    public void loadHistory() {

        String signText = prefs.md5(saltA + signKey);
        HashMap<String, String> params = new HashMap<>();
        // The request map, the user id and the hash are passed to AdUtils.putPairsAndTime, and its
        // result, formatted with the given pattern, is stored under "iduu".
        params.put("iduu", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "userid", userId, "same", signText), "yyyy-MM-dd HH:mm:ss"));

        api.sendRequest("recharge_list", params, this.params.getDeviceId(context),
                prefs.getOthers(), new ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        try {

                            if (result != null && !result.equalsIgnoreCase("")) {

                                JSONObject jsonObject = new JSONObject(result);

                                // The value is compared ignoring case, so "TRUE" also passes. A
                                // missing "Success" key throws, and the catch below leaves items
                                // empty.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("clas_data");
                                    // A missing key in any entry throws and ends the loop, so
                                    // entries already added stay in items and the later ones are
                                    // dropped.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject data = jsonArray.getJSONObject(i);

                                        Clasmth item = new Clasmth();

                                        item.setName(data.getString("clas_n"));
                                        item.setMethod(data.getString("clas_m"));
                                        item.setPhone(data.getString("clas_c"));
                                        item.setAmount(data.getString("clas_a"));
                                        item.setDate(data.getString("clas_d"));
                                        item.setStatus(data.getString("clas_s"));

                                        items.add(item);

                                    }

                                }

                            }

                        } catch (Exception ex) {
                        }

                        // This runs even when parsing failed, so the dialog is dismissed for every
                        // callback, whether or not it has a result.
                        try {

                            if (result != null) {
                                progress.dialog.dismiss();
                                // An empty result closes the dialog but shows neither the list nor
                                // the empty text.
                                if (!result.equalsIgnoreCase("")) {
                                    if (items.size() > 0) {
                                        showList();
                                    } else {
                                        // Also reached when the parse failed or "Success" was not
                                        // true, because items is still empty then.
                                        emptyText.setVisibility(View.VISIBLE);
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

    public void showList() {

        // Each call builds a new adapter over the current items.
        HistoryAdapter historyAdapter = new HistoryAdapter(this, items);
        historyList.setAdapter(historyAdapter);

    }

}
