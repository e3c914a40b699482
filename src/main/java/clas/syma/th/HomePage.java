package clas.syma.th;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TitleAdapter;
import app.ads.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: the task list (row i opens task screen Cls(i+1)) and the entries to the account
 * screens. The task screens and their ad listeners write the three flags below.
 */
public class HomePage extends AppCompatActivity {

    /** Set while a task screen is open; the task screen clears it on Back. */
    public static boolean taskScreenOpen;
    /** Set when the server refused a view report. */
    public static boolean viewTaskFailed;
    /** Set when the ad of a click or install task was clicked. */
    public static boolean adInteracted;

    public PrefsStore prefs;
    public RecyclerView taskList;
    public JSONArray tasks = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        prefs = new PrefsStore(this);
        taskList = findViewById(R.id.task_list);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> openTask(taskList.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        entry(R.id.btn_home_login, "LoginActivity");
        entry(R.id.btn_wallet, "WalletActivity");
        entry(R.id.btn_history, "HistoryActivity");
        entry(R.id.btn_team, "TeamActivity");
        entry(R.id.btn_notification, "NotificationActivity");
        entry(R.id.btn_trending, "TrendingAppActivity");
        if (savedInstanceState == null) {
            openUrl(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openUrl(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        taskScreenOpen = false;
        viewTaskFailed = false;
        adInteracted = false;
        boolean login = prefs.isLogin();
        findViewById(R.id.btn_home_login).setVisibility(login ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.btn_wallet, R.id.btn_history, R.id.btn_team, R.id.btn_notification}) {
            findViewById(id).setVisibility(login ? View.VISIBLE : View.GONE);
        }
        ((TextView) findViewById(R.id.txt_user)).setText(login ? "Logged in as " + prefs.getUserName()
                + ", referral code " + prefs.preferences.getString(prefs.userRefCodeKey, "") : "Not logged in");
        List<String> titles = new ArrayList<>();
        try {
            tasks = new JSONArray(prefs.getTaskData());
            for (int i = 0; i < tasks.length(); i++) {
                titles.add(tasks.getJSONObject(i).optString("title"));
            }
        } catch (Exception e) {
            tasks = new JSONArray();
        }
        taskList.setAdapter(new TitleAdapter(this, titles));
    }

    /** Opens task screen Cls(row+1) with the extras the task screens read. */
    public void openTask(int row) {
        if (taskScreenOpen) {
            return;
        }
        JSONObject task = tasks.optJSONObject(row);
        Intent intent = new Intent().setClassName(this, "clas.syma.th.CsMth.Cls" + (row + 1));
        for (String key : new String[]{"urll", "ad_id", "ad_from", "ad_type", "ad_task", "second"}) {
            intent.putExtra(key, task.optString(key));
        }
        intent.putExtra("pos", row);
        taskScreenOpen = true;
        startActivity(intent);
    }

    private void entry(int id, final String screen) {
        ((Button) findViewById(id)).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "clas.syma.th.WallHistory." + screen)));
    }

    private void openUrl(Intent intent) {
        String url = intent.getStringExtra("openURL");
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
