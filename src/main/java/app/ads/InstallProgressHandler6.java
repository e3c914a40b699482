/*
 * Handles messages for a Handler owned by the host. Only what code 2001, carrying an installed
 * package name under "packageName", does anything. While active is true, it sets installCount to 1
 * and converts the installed APK's size to megabytes. With a network, it clears active, shows the
 * host's dialog, calls reportEvent with the package and size, and toasts success. Without a
 * network it shows a toast instead. Exceptions at each stage are printed and swallowed, and the
 * method always returns false.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls13;

import java.io.File;

public class InstallProgressHandler6 implements Handler.Callback {
    public final Cls13 host;

    public InstallProgressHandler6(Cls13 adResultActivity) {
        this.host = adResultActivity;
    }

    public boolean handleMessage(Message message) {
        if (message.what == 2001) {
            // Installed package: report its APK size in MB, 10 MB when it cannot be read
            double sizeMb = 10.0d;
            try {
                // active is a one-shot gate. It is cleared only just before reporting, so
                // duplicate 2001 messages after a report stop here.
                if (!this.host.active) {
                    return false;
                }
                this.host.installCount = 1;
                try {
                    String packageName = message.getData().getString("packageName");
                    try {
                        ApplicationInfo applicationInfo = this.host.getPackageManager().getApplicationInfo(packageName, 0);
                        // The size is assigned only after the conversion succeeds. If
                        // getApplicationInfo throws, sizeMb keeps its starting value of 10. A
                        // missing file gives length 0 rather than an exception. For example,
                        // 5,242,880 bytes / 1024 / 1024 = 5.0 MB.
                        double d = (double) new File(applicationInfo.publicSourceDir).length();
                        sizeMb = (d / 1024.0d) / 1024.0d;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (this.host.networkChecker.isNetworkAvailable()) {
                            try {
                                // Clearing active before the dialog and report keeps a second
                                // message from reporting again, even if reportEvent then throws.
                                this.host.active = false;
                                this.host.dialogHelper.show();
                                // Concatenating with "" turns a null package name into the text
                                // "null".
                                this.host.reportEvent("" + packageName, sizeMb);
                                Toast.makeText(this.host.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // active stays true on this path, so a later 2001 message can still
                            // report once a network is present.
                            Toast.makeText(this.host.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            } catch (Exception e322) {
                e322.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
