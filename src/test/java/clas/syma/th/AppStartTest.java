package clas.syma.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.PrefsStore;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import d.d.c1;
import d.d.e1;
import d.d.f1;
import d.d.b1;
import d.d.x1;

/** The program's start: YourApp, then SplashMainAt and its config request, then HomePage. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the splash until its request is answered and its 3 s delay has passed. */
    private SplashMainAt runSplash() throws Exception {
        SplashMainAt splash = Robolectric.buildActivity(SplashMainAt.class).setup().get();
        StubServer.until(() -> splash.response != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void startOpensHomePageListingTheServersTasks() throws Exception {
        StubServer.start();
        SplashMainAt splash = runSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.task_list);
        assertEquals(60, list.getChildCount());
        assertEquals("Task 1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("banner-stand-in", new PrefsStore(home).getFbBannerCode());
    }

    @Test
    public void otherServerVersionShowsTheUpdateDialog() throws Exception {
        StubServer.start(Map.of("STUB_VERSION", "9.9"));
        SplashMainAt splash = runSplash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updated app available!", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedConfigToastsItsMessageAndStays() throws Exception {
        StubServer.start(Map.of("STUB_SPLASH_FAIL", "1"));
        SplashMainAt splash = runSplash();
        assertEquals("Service closed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void unreachableServerToastsAndStays() throws Exception {
        StubServer.stop();
        SplashMainAt splash = Robolectric.buildActivity(SplashMainAt.class).setup().get();
        StubServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return "something went wrong..".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void openedNotificationOpensHomePageWithItsUrl() throws Exception {
        e1 result = new e1();
        result.a = new b1();
        result.a.a = new f1();
        result.a.a.f = new JSONObject().put("openURL", "https://example.com/offer");
        result.b = new c1();
        x1.current.opened.a(result);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class, next).setup();
        Intent view = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
        home.recreate();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
