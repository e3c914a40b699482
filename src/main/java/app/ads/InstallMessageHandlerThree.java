/*
 * Handles Handler messages with what 2001 for a Cls44 screen, reading the installed app's package
 * name from the "packageName" bundle entry. While timerAllowed is true, it sets installType to 1
 * and computes the APK size in megabytes. If the network is available, it clears timerAllowed,
 * shows loadingDialog, calls sendAction with the package and size, and toasts success; otherwise
 * it shows a no-network toast. Exceptions are printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls44;

import java.io.File;

public class InstallMessageHandlerThree implements Handler.Callback {
    public final Cls44 slot;
    public InstallMessageHandlerThree(Cls44 owner) {
        slot = owner;
    }
    public boolean handleMessage(Message message) {
        if (message.what == 2001) {
            try {
                // timerAllowed is cleared below, so at most one install is sent until other code
                // sets it to true again.
                if (!slot.timerAllowed) {
                    return false;
                }
                // Assigned before the network check, so it stays 1 even if nothing is sent.
                slot.installType = 1;
                String packageName = message.getData().getString("packageName");
                // used when the installed APK size can't be read
                double apkSizeMB = 10.0;
                try {
                    ApplicationInfo appInfo =
                            slot.getPackageManager().getApplicationInfo(packageName, 0);
                    File apkFile = new File(appInfo.publicSourceDir);
                    // A missing file has length 0 and gives 0.0, not the fallback; 2,097,152 bytes
                    // gives 2,097,152 / 1024 / 1024 = 2.0.
                    apkSizeMB = apkFile.length();
                    apkSizeMB = (apkSizeMB / 1024.0) / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (slot.networkChecker.isNetworkAvailable()) {
                        try {
                            // Cleared first, so if show or sendAction throws, later messages are
                            // still ignored.
                            slot.timerAllowed = false;
                            slot.loadingDialog.show();
                            slot.sendAction("" + packageName, apkSizeMB);
                            // A duration of 0 matches Toast.LENGTH_SHORT.
                            Toast.makeText(slot.loadingDialog.context,
                                    "Successfully INSTALLED...!", 0).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        Toast.makeText(slot.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        // A false return passes every message on to the Handler's own handleMessage.
        return false;
    }
}
