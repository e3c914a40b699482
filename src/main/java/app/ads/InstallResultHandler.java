/*
 * Handles messages for a Handler owned by the host, acting only on code 2001, whose data names an
 * installed package under "packageName". While interactive is true, it sets actionIdentifier to 1
 * and computes the APK size in megabytes. If the network check passes, it clears interactive,
 * shows the host's dialog, sends the package and size through reportAction and toasts success.
 * Each failure is printed, and all paths end by returning false.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls25;

import java.io.File;

public class InstallResultHandler implements Handler.Callback {

    public final Cls25 host;

    public InstallResultHandler(Cls25 resultWebViewActivity) {
        this.host = resultWebViewActivity;
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 2001:
                // Installed package: report its APK size in MB, 10 MB when it cannot be read
                double fileSizeMb = 10.0;
                try {
                    // interactive is cleared just before reporting, so it lets only one successful
                    // report through. Repeated 2001 messages after that return here.
                    if (!this.host.interactive) {
                        return false;
                    }
                    this.host.actionIdentifier = 1;
                    try {
                        // Bundle.getString yields null when "packageName" is missing.
                        String packageName = message.getData().getString("packageName");
                        try {
                            ApplicationInfo applicationInfo = this.host.getPackageManager().getApplicationInfo(packageName, 0);
                            // File.length() gives 0 for a path that does not exist, so 10 is used
                            // only when an exception occurs. For example, 31,457,280 bytes / 1024
                            // / 1024 = 30.0 MB.
                            fileSizeMb = new File(applicationInfo.publicSourceDir).length();
                            fileSizeMb = ((fileSizeMb / 1024.0d) / 1024.0d);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSizeMb = 10.0;
                        }
                        try {
                            // Returning here leaves interactive true, so a later 2001 message can
                            // still report. actionIdentifier has already been set to 1.
                            if (!this.host.networkChecker.isNetworkAvailable()) {
                                Toast.makeText(this.host.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            try {
                                this.host.interactive = false;
                                this.host.dialogHelper.show();
                                // A null package name becomes the text "null" through this
                                // concatenation.
                                this.host.reportAction("" + packageName, fileSizeMb);
                                Toast.makeText(this.host.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                                return false;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return false;
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            return false;
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return false;
                    }
                } catch (Exception e42) {
                    e42.printStackTrace();
                    break;
                }
        }
        // A false result lets the Handler also run its own handleMessage.
        return false;
    }
}
