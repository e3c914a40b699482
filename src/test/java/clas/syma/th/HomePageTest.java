/*
 * Logs a new user in through LoginActivity, then builds HomePage from the intent that login
 * started. It taps the first two task rows in order, running each started task activity in turn.
 * Afterwards it checks that only those two rows show a green done marker.
 */
package clas.syma.th;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.PrefsStore;

import clas.syma.th.WallHistory.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** HomePage's task rows, tapped in order by a user who has just logged in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void newUserDoesTheViewTasksInRowOrder() throws Exception {
        StubServer.start();
        String[] user = StubServer.newUser("START1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_user)).setText(user[2]);
        ((EditText) login.findViewById(R.id.input_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // HomePage is built only once the login activity is finishing, so the next started intent
        // is the one login sent.
        StubServer.until(login::isFinishing);
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class,
                shadowOf(login).getNextStartedActivity()).setup();
        PrefsStore prefs = new PrefsStore(home.get());
        RecyclerView list = home.get().findViewById(R.id.task_list);

        // Each pass taps a row and launches whatever activity that row's intent names. It waits
        // until the stored count reads the row's 1-based number ("1" after the first task, "2"
        // after the second), then returns to HomePage.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).performClick();
            Intent intent = shadowOf(home.get()).getNextStartedActivity();
            // HomePage is paused before the task activity is set up, matching the order of a real
            // launch.
            home.pause();
            ActivityController<? extends Activity> task = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            String done = String.valueOf(row + 1);
            StubServer.until(() -> done.equals(prefs.getCount()));
            task.get().onBackPressed();
            home.resume();
        }
        for (int row = 0; row < 3; row++) {
            View done = list.getChildAt(row).findViewById(R.id.done);
            // Rows 0 and 1 were done, so they should be green; row 2 was never tapped, so it stays
            // white.
            assertEquals(row < 2 ? R.drawable.green : R.drawable.white,
                    shadowOf(done.getBackground()).getCreatedFromResId());
        }
    }
}
