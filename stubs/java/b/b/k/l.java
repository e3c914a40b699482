// Stand-in for the obfuscated support-library activity base (name kept): not the real library; lets the app's code run.
package b.b.k;

import android.app.Activity;

/** p() is the navigate-up handler; the action bar's up button reaches it through onNavigateUp. */
public class l extends Activity {
    @Override
    public boolean onNavigateUp() {
        return p();
    }

    public boolean p() {
        return super.onNavigateUp();
    }
}
