package clas.syma.th.CsMth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.core.device.InstallReceiver;
import app.ads.util.PrefsStore;

import clas.syma.th.HomePage;
import clas.syma.th.R;
import clas.syma.th.StubServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every task screen ClsN, opened as HomePage opens row N-1, with a logged-in user and the stand-in
 * server: its view, click and install tasks, then the rules they rest on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TaskScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "Cls{0}")
    public static Collection<Object[]> screens() {
        List<Object[]> list = new ArrayList<>();
        String only = System.getProperty("screens", "");
        for (int n = 1; n <= 60; n++) {
            if (only.isEmpty() || Arrays.asList(only.split(",")).contains(String.valueOf(n))) {
                list.add(new Object[]{n});
            }
        }
        return list;
    }

    private final int n;
    private Application app;
    private PrefsStore prefs;
    private String[] user;
    private String adType;
    private ActivityController<? extends Activity> screen;
    private static final String[] AD_TYPES = {"Banner", "Full", "native"};

    public TaskScreensTest(int n) {
        this.n = n;
    }

    @Before
    public void logIn() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        user = StubServer.newUser("START1");
        prefs = new PrefsStore(app);
        prefs.preferences.edit().putString(prefs.userIdKey, user[0]).putString(prefs.userNameKey, user[1])
                .putBoolean(prefs.isLoginKey, true).commit();
        JSONObject config = StubServer.post("man_scrn");
        prefs.setTaskData(config.getJSONArray("clas_tsk").toString());
        prefs.setFbBanner(config.getString("clas_fb_bnr_id"));
        prefs.setFbIntr(config.getString("clas_fb_inr_id"));
        prefs.setFbNtv(config.getString("clas_fb_ntv_id"));
        adType = config.getJSONArray("clas_tsk").getJSONObject(n - 1).getString("ad_type");
    }

    /** HomePage opens row n-1 (the user has storedCount view tasks done); the task is adTask. */
    private Activity open(String adTask, int storedCount) throws Exception {
        prefs.setSuccVideo(String.valueOf(storedCount));
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.openTask(n - 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("clas.syma.th.CsMth.Cls" + n, intent.getComponent().getClassName());
        intent.putExtra("ad_task", adTask);
        intent.putExtra("ad_type", adType);
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        idle(1);
        return screen.get();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks the ad the row's ad type shows. */
    private void clickAd(Activity activity) {
        View ad;
        if (adType.equalsIgnoreCase("Banner")) {
            ad = ((LinearLayout) activity.findViewById(R.id.bottom_ads)).getChildAt(0);
        } else if (adType.equalsIgnoreCase("Full")) {
            ad = StubServer.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ad");
        } else {
            ad = activity.findViewById(R.id.native_ad_call_to_action);
        }
        assertTrue(ad.performClick());
    }

    private void untilToast(String text) throws InterruptedException {
        StubServer.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean receiverRegistered() {
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof InstallReceiver);
    }

    private void assertNoReport() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", StubServer.balance(user[0]));
    }

    @Test
    public void viewTaskCountsDownReportsAndStoresTheCount() throws Exception {
        open("view", n - 1);
        idle(6);
        StubServer.until(() -> "1".equals(prefs.getCount()));
        assertEquals("0.50", StubServer.balance(user[0]));
    }

    /** Click and install run through each of the three ad listeners. */
    @Test
    public void adClickStartsTheClickCountdownAndReports() throws Exception {
        for (String type : AD_TYPES) {
            adType = type;
            ShadowToast.reset();
            clickAd(open("click", n - 1));
            idle(6);
            untilToast("You earned 1.00");
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void packageAddedAfterTheAdClickReportsTheInstallWithItsSize() throws Exception {
        File apk = File.createTempFile("installed", ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        for (String type : AD_TYPES) {
            adType = type;
            ShadowToast.reset();
            clickAd(open("install", n - 1));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed")));
            untilToast("You earned 2.00 for com.example.installed (3.0 MB)");
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void rowThatIsNotTheNextViewTaskRunsNoCountdown() throws Exception {
        Activity view = open("view", n);
        assertEquals(View.GONE, view.findViewById(R.id.progressBar1).getVisibility());
        idle(6);
        assertNoReport();
    }

    @Test
    public void refusedViewReportSetsViewTaskFailedAndShowsTheMessage() throws Exception {
        prefs.preferences.edit().putString(prefs.userNameKey, "someone else").commit();
        open("view", n - 1);
        idle(6);
        untilToast("Invalid request");
        assertTrue(HomePage.viewTaskFailed);
        assertEquals(String.valueOf(n - 1), prefs.getCount());
    }

    @Test
    public void backCancelsTheTimerUnregistersTheReceiverAndCloses() throws Exception {
        Activity view = open("view", n - 1);
        view.onBackPressed();
        assertTrue(view.isFinishing());
        idle(6);
        assertNoReport();

        Activity install = open("install", n - 1);
        clickAd(install);
        assertTrue(receiverRegistered());
        install.onBackPressed();
        assertTrue(install.isFinishing());
        assertTrue(!receiverRegistered());
    }

    @Test
    public void noNetworkNoReport() throws Exception {
        open("view", n - 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        idle(6);
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        assertNoReport();
    }
}
