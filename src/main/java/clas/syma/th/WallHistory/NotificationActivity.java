/*
 * Shows the signed-in user's notifications in a vertical RecyclerView, fetched once per activity
 * instance. onCreate reads the stored user id and user name and, when online, puts up a banner ad
 * and the progress dialog before calling loadNotifications. That method signs the user id and name
 * with two salts and sends a "notification_list" request. Its callback turns each entry of
 * "clas_ndata" into a Clasmth holding only the text and the date, then always dismisses the dialog
 * and shows either the list or the empty text.
 */
package clas.syma.th.WallHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.adapter.NotificationAdapter;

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

public class NotificationActivity extends AppCompatActivity {

    public Context context;
    public LoadingDialog progress;
    public PrefsStore prefs;
    public AdRequester api;
    public NetworkStatus network;
    public DeviceInfo params;
    public RecyclerView notifyList;
    /**
     * Filled only by the request callback and passed to the adapter by showList.
     */
    public ArrayList<Clasmth> items = new ArrayList<>();
    public TextView emptyText;
    public String userId, userToken, saltA, saltB;
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        context = this;
        progress = new LoadingDialog(context);
        api = new AdRequester(context);
        network = new NetworkStatus(context);
        params = new DeviceInfo();
        prefs = new PrefsStore(context);

        notifyList = findViewById(R.id.notify_recycler);
        emptyText = findViewById(R.id.noNotify);
        adContainer = findViewById(R.id.bottom_ads);

        // saltB and saltA surround the user id in the signed string, and the user name follows
        // last.
        saltB = "sFtU0n";
        userId = prefs.getUserId();
        userToken = prefs.getUserName();
        saltA = "0sfW";

        // When offline, no dialog is shown and no request is sent, so neither the list nor the
        // empty text appears.
        if (network.isNetworkAvailable()) {

            // Without a stored banner code no ad view is created.
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                AdView adView = new AdView(this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
            }

            if (items.size() == 0) {
                // The dialog shown here is dismissed in the request callback.
                progress.show2();
                loadNotifications();
            } else {
                showList();
            }

        } else {
            Toast.makeText(progress.context, "Network is not Available", Toast.LENGTH_SHORT).show();
        }

    }

    public void loadNotifications() {

        // The hash covers saltA + userId + saltB + userToken. For userId "42" and userToken "ann",
        // it is the md5 of saltA, "42", saltB and "ann" joined.
        String signText = prefs.md5(saltA + userId + saltB + userToken);
        HashMap<String, String> params = new HashMap<>();
        // The "iduu" value comes from AdUtils.putPairsAndTime, given the map, the user id and the
        // hash, and formatted with the given pattern.
        params.put("iduu", AdRequester.formatDate(AdUtils.putPairsAndTime(params, "userid", userId, "same", signText), "yyyy-MM-dd HH:mm:ss"));

        api.sendRequest("notification_list", params, this.params.getDeviceId(context),
                prefs.getOthers(), new ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        try {

                            if (result != null && !result.equalsIgnoreCase("")) {

                                JSONObject jsonObject = new JSONObject(result);

                                // The value is compared ignoring case. A missing "Success" or
                                // "clas_ndata" key throws, and the catch leaves items empty.
                                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("clas_ndata");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // An entry missing "clas_nt" or "clas_d" throws and ends
                                        // the loop; entries added before it are kept.
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        Clasmth item = new Clasmth();

                                        item.setNotification(data.getString("clas_nt"));
                                        item.setNotificationDate(data.getString("clas_d"));

                                        items.add(item);

                                    }

                                }
                            }

                        } catch (Exception ex) {
                        }

                        // This runs even when parsing failed, so the dialog is dismissed for every
                        // callback.
                        try {

                            if (result != null) {
                                progress.dialog.dismiss();
                                // An empty result closes the dialog but shows neither the list nor
                                // the empty text.
                                if (!result.equalsIgnoreCase("")) {
                                    if (items.size() > 0) {
                                        showList();
                                    } else {
                                        // Reached when parsing failed or returned no entries.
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

    public final void showList() {

        // A vertical layout manager, not reversed, so the first entry is shown at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        notifyList.setLayoutManager(layoutManager);

        // Each call sets a new layout manager and a new adapter over the current items.
        NotificationAdapter adapter = new NotificationAdapter(context, items);
        notifyList.setAdapter(adapter);

    }


}
