/*
 * Shows the current user's team as a vertical list fetched from a remote endpoint. onCreate sets
 * up the helpers and views, and adds a banner ad when a banner code is stored. It then starts the
 * load only when the network is available. loadMembers posts a signed request and, in its
 * callback, turns each returned entry into a Clasmth holding a name and phone, appending it to the
 * shared members list. The callback then dismisses the loading dialog and either calls showMembers
 * or reveals the empty-state text.
 */
package clas.syma.th.WallHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.AdRequester;
import app.ads.util.LoadingDialog;
import app.ads.util.NetworkStatus;
import app.ads.util.PrefsStore;
import app.ads.util.ResultCallback;

import app.adapter.TeamAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.core.device.DeviceInfo;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import com.facebook.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public LoadingDialog loader;
    public String userId,key;
    public Context context;
    public AdRequester apiClient;
    public DeviceInfo tokenProvider;
    public PrefsStore prefs;
    public LinearLayout adsLayout;
    public NetworkStatus networkHelper;
    public TextView emptyText;
    /**
     * Written only by the loadMembers callback and read by showMembers. The adapter is built over
     * this same list, so it sees every entry appended before showMembers runs.
     */
    public ArrayList<Clasmth> members = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        context = this;

         loader = new LoadingDialog(context);
         apiClient = new AdRequester(context);
         networkHelper = new NetworkStatus(context);
         tokenProvider = new DeviceInfo();
         prefs = new PrefsStore(context);

         recyclerView = findViewById(R.id.team_recycler);
         emptyText = findViewById(R.id.noTeam);
         adsLayout = findViewById(R.id.bottom_ads);

        // Sent as the uid field of the team request.
        userId = prefs.getUserId();
        // Fixed key; loadMembers sends only its hash as the signature, never the key itself.
        key = "qMzyXAYDMTt8su8AnfMYi";
        if (networkHelper.isNetworkAvailable()) {
            // The banner is added only when a non-empty banner code is stored, and goes into the
            // bottom_ads container at 50dp height.
            if (!prefs.getFbBannerCode().equalsIgnoreCase("")) {
            com.facebook.ads.AdView fbBanner = new com.facebook.ads.AdView(TeamActivity.this, prefs.getFbBannerCode(), AdSize.BANNER_HEIGHT_50);
            adsLayout.addView(fbBanner);
            fbBanner.loadAd();
            }
            // The loading dialog is shown before the request so the callback's dismiss has a
            // dialog to close.
            if (members.size() == 0)
            {
            loader.show2();
            loadMembers();
            }
            else
            {
            showMembers();
            }
        } else {
        // Without network no request is made, so the list and the empty text both stay hidden.
        Toast.makeText(context, "No Network Found...", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadMembers()
    {
        // request signature
        String sign = prefs.md5(key);
        // Request body: hashed key as same, user id as uid, and a send timestamp as iduu.
        final HashMap<String, String> postData = new HashMap<>();
        postData.put("same", sign);
        postData.put("uid", userId);
        // Local time with second precision, in the pattern given.
        postData.put("iduu", apiClient.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        apiClient.sendRequest("team_member", postData, tokenProvider.getDeviceId(context), prefs.getOthers(), new ResultCallback()
            {
            @Override
            public void onResult(String response)
            {
                    try
                     {
                    // A null or empty response skips parsing and leaves members unchanged.
                    if (response != null && !response.equalsIgnoreCase(""))
                    {
                        JSONObject obj = new JSONObject(response);
                        // Success is compared as a string ignoring case, so both true and TRUE
                        // pass. A missing field throws and ends this block.
                        if (obj.getString("Success").equalsIgnoreCase("true"))
                        {
                            JSONArray jsonArray = obj.getJSONArray("clas_data");
                            // Each element maps clas_n to the name and clas_c to the phone. An
                            // element missing either field throws mid-loop, and the members added
                            // before it are kept.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Clasmth nor = new Clasmth();
                            nor.setTeamName(jsonObject.getString("clas_n"));
                            nor.setTeamPhone(jsonObject.getString("clas_c"));

                            members.add(nor);
                            }
                        }
                    }
                  }
                  catch (Exception e)
                  {

                  }

                  // Runs even when parsing threw, so the dialog is dismissed for every non-null or
                  // null response.
                  try{
                    if (response != null)
                    {
                    	loader.dialog.dismiss();

                        if (!response.equalsIgnoreCase(""))
                        {

                           // A non-empty response with no parsed members, for example Success
                           // false, shows the empty text. An empty response only closes the
                           // dialog.
                           if (members.size() > 0)
                           {
                           showMembers();
                           }
                           else
                           {
                           emptyText.setVisibility(View.VISIBLE);
                           }
                        }
                    }
                    else
                    {
                    loader.dialog.dismiss();
                    }
                } catch (Exception e) {

                        }
                    }
    });
}
  /**
   * Each call builds a new layout manager and adapter over members, replacing any earlier binding.
   */
  public void showMembers()
  {
  	RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(context);
  	recyclerView.setLayoutManager(layoutManager1);
  	TeamAdapter adapter = new TeamAdapter(context, members);
  	recyclerView.setAdapter(adapter);
  }
}
