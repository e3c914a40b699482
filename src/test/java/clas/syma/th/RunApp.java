/*
 * Drives the app end to end under Robolectric with native graphics: it boots the Python test
 * server, turns the package's launcher intent into an activity, then follows each next started
 * intent by hand, because Robolectric only records startActivity calls and never launches
 * anything. Each screen goes through show, which idles the main looper, prints visible text
 * through the recursive printTexts and draws the decor view into a 480×800 PNG. The order of steps
 * matters, because virtual time only moves when the looper is idled, so the splash's delayed work
 * runs only after the explicit idleFor.
 */
package clas.syma.th;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (README), not part of the test run: starts the stand-in server, then the app as
 * Android does (YourApp, then the launcher activity), lets the config request and the 3 s delay
 * run, prints the activity in front with its visible texts and saves a screenshot under target/.
 * With -Drun.row=N it then taps task row N on HomePage and shows that task screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // With no arguments the server gets an empty environment map, so a server still running
        // from an earlier start with the same map is reused instead of restarted.
        StubServer.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launcher intent is resolved from the manifest through Robolectric's package manager;
        // it is null when no activity declares the launcher category, and launch.getComponent()
        // would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // shown before show captures it.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash, "splash");
        // The cast assumes the launcher activity is SplashMainAt; until polls up to 500 times, 20
        // ms apart (about 10 s), for the background config request to fill response, and fails the
        // run otherwise.
        StubServer.until(() -> ((SplashMainAt) splash).response != null);
        // The main looper does not advance its clock on its own, so the 3 s delay only fires when
        // idleFor moves virtual time forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null means the splash started nothing, so the run ends after the splash screenshot.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(home, "home");
        // parseInt throws NumberFormatException on a value that is not a number, which ends the
        // run.
        String row = System.getProperty("run.row");
        if (row != null && home instanceof HomePage) {
            ((HomePage) home).openTask(Integer.parseInt(row));
            // If openTask started no activity, task is null and the next line throws.
            Intent task = shadowOf(home).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(task.getComponent().getClassName()).asSubclass(Activity.class), task).setup().get();
            // An extra second of virtual time lets delayed work posted by the task screen run
            // before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(screen, "task");
        }
    }

    /**
     * Idling first runs pending main-thread messages so that posted updates show. The tree is then
     * measured and laid out at exactly 480×800, so the views and the bitmap share one size
     * whatever the test display reports.
     */
    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("In front: " + activity.getClass().getName());
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        String file = "target/screenshot-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the tree depth first and prunes any view that is not VISIBLE together with its whole
     * subtree. Buttons and EditTexts are TextViews, so their text prints too. Empty texts are
     * skipped, and a WebView prints the URL Robolectric recorded, since its page is not rendered.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
