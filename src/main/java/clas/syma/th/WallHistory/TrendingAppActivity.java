/*
 * Shows a grid of promoted apps fetched from a remote endpoint and opens an app's link when its
 * cell is tapped. onCreate adds a banner ad when a code is stored, and loads data only when the
 * network is available. loadApps posts a signed request with a timestamp. Its callback first
 * parses each entry into a Clasmth with name, package, link and logo, appending it to apps. It
 * then parses the response again to choose between showApps and the server's clas_msg. The click
 * listener indexes apps by grid position, so it depends on the adapter being built over that same
 * list.
 */
package clas.syma.th.WallHistory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.adapter.ImageAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.core.device.DeviceInfo;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import com.facebook.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity {
    public LoadingDialog loader;
    /**
     * Filled by the loadApps callback; both the adapter and the click handler read from it by
     * position.
     */
    public ArrayList<Clasmth> apps = new ArrayList<>();
    public GridView gridView;
    public Context context;
    public String key,selectedUrl;
    public AdRequester apiClient;
    public DeviceInfo tokenProvider;
    public LinearLayout adsLayout;
    public NetworkStatus networkHelper;
    public PrefsStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_app);
        context = this;
        networkHelper = new NetworkStatus(context);
        apiClient = new AdRequester(context);
        loader = new LoadingDialog(context);
        prefs = new PrefsStore(context);
        tokenProvider = new DeviceInfo();
        gridView = findViewById(R.id.gridView);
        adsLayout = findViewById(R.id.bottom_ads);

        // Fixed key; only its hash is sent, as the same field.
        key = "nCX9TXkMxt36TcRl6LP";
        if (networkHelper.isNetworkAvailable()) {
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
                com.facebook.ads.AdView fbBanner = new com.facebook.ads.AdView(TrendingAppActivity.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
                adsLayout.addView(fbBanner);
                fbBanner.loadAd();
            }
            // The loading dialog is shown before the request so the callback can dismiss it.
            if (apps.size() == 0) {
                loader.show2();
                loadApps();
            } else {
                showApps();
            }
        } else {
            Toast.makeText(loader.context, "Network is not Available", Toast.LENGTH_SHORT).show();
        }

        // Registered even without network; with no adapter set, the grid has no cells to click.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into apps, so tapping the third cell reads
                // apps.get(2).
                selectedUrl = apps.get(position).getAppLink();

                // If no installed activity can handle the parsed URI, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadApps() {
        // request signature
        String sign = prefs.md5(key);
        // Request body: hashed key as same and the send timestamp as iduu; no user id is sent.
        final HashMap<String, String> postData = new HashMap<>();
        postData.put("same", sign);
        postData.put("iduu", apiClient.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        apiClient.sendRequest("app_lst", postData, tokenProvider.getDeviceId(context), prefs.getOthers(), new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    // A null or empty response skips parsing and leaves apps unchanged.
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("Success").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = obj.getJSONArray("clas_data");
                            // Each element maps clas_n, clas_p_name, clas_lnk and clas_l to name,
                            // package, link and logo. An element missing a field throws, and
                            // earlier entries are kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Clasmth nor = new Clasmth();
                                nor.setAppName(jsonObject.getString("clas_n"));
                                nor.setPackName(jsonObject.getString("clas_p_name"));
                                nor.setAppLink(jsonObject.getString("clas_lnk"));
                                nor.setAppLogo(jsonObject.getString("clas_l"));
                                apps.add(nor);
                            }
                        }
                    }
                } catch (Exception E) {

                }
                // Runs after parsing whether or not it threw, so the dialog always closes.
                try {
                    // Dismissed before any checks, so a null response also closes it.
                    loader.dialog.dismiss();
                    if (response != null) {
                        if (!response.equalsIgnoreCase("")) {
                            // Parsed again to decide what to show. If Success is true but the loop
                            // stopped partway, showApps shows only the entries added before the
                            // failure.
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("Success").equalsIgnoreCase("true")) {
                                showApps();
                            } else {
                                // On failure the server's clas_msg is shown. If that field is
                                // missing, the lookup throws and nothing is shown.
                                loader.showToast(obj.getString("clas_msg"));
                            }
                        }
                    } else {
                        // A null response gets a generic toast; an empty string shows nothing.
                        Toast.makeText(loader.context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds the adapter with the item_more_list cell layout over apps, replacing any earlier
     * adapter.
     */
    public void showApps() {
        ImageAdapter adapter = new ImageAdapter(TrendingAppActivity.this, R.layout.item_more_list, apps);
        gridView.setAdapter(adapter);
    }
}
