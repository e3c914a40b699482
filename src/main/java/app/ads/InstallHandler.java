/*
 * Handles the Handler message carrying a package name for a Cls10 instance. It reads the package's
 * APK size, checks the network, then shows the dialog helper and reports the name and size.
 * enabled gates the whole path and is cleared before reporting, so once a report starts, later
 * messages return early until enabled is set again. Errors are printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls10;

import java.io.File;

public class InstallHandler implements Handler.Callback {

    public final Cls10 installer;

    public InstallHandler(Cls10 installer) {
        this.installer = installer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 2001 is processed. Every path returns false, so the message is never marked
        // consumed.
        if (msg.what != 2001) {
            return false;
        }

        try {
            if (!installer.enabled) {
                return false;
            }
            // installCount is set to 1 before the network check, so it stays 1 even when the
            // device is offline.
            installer.installCount = 1;
            String packageName = msg.getData().getString("packageName");
            double sizeMB;
            try {
                ApplicationInfo appInfo = installer.getPackageManager().getApplicationInfo(packageName, 0);
                // The file length in bytes is divided by 1024 twice, e.g. 10,485,760 bytes gives
                // 10.0 MB.
                sizeMB = (double) new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                // APK size unknown: fall back to 10 MB
                sizeMB = 10.0;
            }

            if (!installer.networkChecker.isNetworkAvailable()) {
                Toast.makeText(installer.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                // enabled is still true here, so a later message can retry.
                return false;
            }

            try {
                // enabled is cleared before the dialog and report, so a duplicate message stops at
                // the check above.
                installer.enabled = false;
                installer.dialogHelper.show();
                installer.reportTask(packageName + "", sizeMB);
                Toast.makeText(installer.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
