/*
 * Handles Handler messages with what 2001 for a Cls20 screen; the installed app's package name
 * arrives in the "packageName" bundle entry. While isFirstLaunch is set, it sets installEventType
 * to 1 and measures the installed APK in megabytes. If the network is available, it clears the
 * flag, shows the dialog, reports the package and size, and toasts success; otherwise it toasts
 * that no network was found. Exceptions at each stage are printed rather than thrown.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls20;

import java.io.File;

public class InstallMessageHandler7 implements Handler.Callback {
    public final Cls20 slot;
    public InstallMessageHandler7(Cls20 owner) {
        slot = owner;
    }
    public boolean handleMessage(Message message) {
        if (message.what == 2001) {
            try {
                // Cleared further down, so once an install is reported, later 2001 messages stop
                // here until other code sets the flag again.
                if (!slot.isFirstLaunch) {
                    return false;
                }
                // This is set even when the network check below fails and nothing is reported.
                slot.installEventType = 1;
                String packageName = message.getData().getString("packageName");
                // used when the installed APK size can't be read
                double apkSizeMB = 10.0;
                try {
                    ApplicationInfo appInfo =
                            slot.getPackageManager().getApplicationInfo(packageName, 0);
                    File apkFile = new File(appInfo.publicSourceDir);
                    // File.length() returns 0 for a missing file, which gives 0.0 rather than the
                    // fallback; 5,242,880 bytes gives 5,242,880 / 1024 / 1024 = 5.0.
                    apkSizeMB = apkFile.length();
                    apkSizeMB = (apkSizeMB / 1024.0) / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (slot.networkChecker.isNetworkAvailable()) {
                        try {
                            // Cleared before show and the report, so a later message is ignored
                            // even if either of them throws.
                            slot.isFirstLaunch = false;
                            slot.dialogHelper.show();
                            slot.reportEvent("" + packageName, apkSizeMB);
                            // A duration of 0 equals Toast.LENGTH_SHORT.
                            Toast.makeText(slot.dialogHelper.context,
                                    "Successfully INSTALLED...!", 0).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        Toast.makeText(slot.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        // Returning false lets the Handler also run its own handleMessage for every message,
        // whether matched here or not.
        return false;
    }
}
