// Stand-in for androidx AppCompatActivity: not the real library; a plain Activity that lets the app's code run.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain Activity here; the library class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }
}
