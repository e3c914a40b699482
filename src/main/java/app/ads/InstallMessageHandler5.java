/*
 * Turns a what-2001 message with a packageName into one report. While timerEnabled is set, it
 * computes the package's APK size in megabytes. When the network checker sees a connection, it
 * disables the flag, shows messageDialog and calls reportAction with the name and size. Without a
 * network it only shows a toast and keeps the flag for a later message. All paths return false.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls12;

import java.io.File;

public class InstallMessageHandler5 implements Handler.Callback {
    public final Cls12 owner;

    public InstallMessageHandler5(Cls12 activity) {
        this.owner = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        double sizeMb;
        if (message.what == 2001) {
            try {
                if (!owner.timerEnabled) {
                    return false;
                }
                owner.installCount = 1;
                String packageName = message.getData().getString("packageName");
                try {
                    ApplicationInfo appInfo = owner.getPackageManager().getApplicationInfo(packageName, 0);
                    File apkFile = new File(appInfo.publicSourceDir);
                    sizeMb = apkFile.length();
                    sizeMb /= 1024.0;
                    // publicSourceDir's length is in bytes; dividing by 1024 twice gives
                    // megabytes, e.g. 2,097,152 bytes becomes 2.0.
                    sizeMb /= 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fixed size used when getApplicationInfo throws, for instance with
                    // NameNotFoundException.
                    sizeMb = 10.0;
                }
                if (owner.networkChecker.isNetworkAvailable()) {
                    try {
                        // Disabled before reporting, so a second 2001 message returns at the gate
                        // even if reportAction throws.
                        owner.timerEnabled = false;
                        owner.messageDialog.show();
                        owner.reportAction(packageName + "", sizeMb);
                        Toast.makeText(owner.messageDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                        return false;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return false;
                    }
                }
                Toast.makeText(owner.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                return false;
            } catch (Exception e3) {
                e3.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
