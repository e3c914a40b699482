// Stand-in for androidx ActivityCompat: not the real library; lets the app's code run.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Calls the platform method directly, without the library's API-level handling.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
