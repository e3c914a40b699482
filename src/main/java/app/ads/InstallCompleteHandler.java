/*
 * Handles messages for a Handler owned by the host. Only what code 2001 is acted on, and its data
 * carries an installed package name under "packageName". While adsEnabled is true, it sets
 * tokensEarned to 1 and measures the installed APK. If the network is available, it then clears
 * adsEnabled, shows the host's dialog, submits the package and size through submitReport and shows
 * a success toast. Every path returns false, and every exception is printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls54;

import java.io.File;

public class InstallCompleteHandler implements Handler.Callback {

    public final Cls54 host;

    public InstallCompleteHandler(Cls54 webActivity) {
        this.host = webActivity;
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 2001:
                // Installed package: report its APK size in MB, 10 MB when it cannot be read
                double fileSizeMb = 10.0;
                try {
                    // adsEnabled works as a one-shot gate. It is cleared just before submitting,
                    // so a repeated 2001 message after a successful submit stops here.
                    if (!this.host.adsEnabled) {
                        return false;
                    }
                    this.host.tokensEarned = 1;
                    try {
                        // Bundle.getString returns null when the key is absent.
                        String packageName = message.getData().getString("packageName");
                        try {
                            ApplicationInfo applicationInfo = this.host.getPackageManager().getApplicationInfo(packageName, 0);
                            // File.length() returns 0 instead of throwing when the file does not
                            // exist. So the 10 MB fallback applies only when the package lookup
                            // throws. For example, 15,728,640 bytes / 1024 / 1024 = 15.0 MB.
                            fileSizeMb = new File(applicationInfo.publicSourceDir).length();
                            fileSizeMb = ((fileSizeMb / 1024.0d) / 1024.0d);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSizeMb = 10.0;
                        }
                        try {
                            // Without a network the gate stays open, so a later 2001 message can
                            // still submit. tokensEarned is already 1 either way.
                            if (!this.host.network.isNetworkAvailable()) {
                                Toast.makeText(this.host.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            try {
                                this.host.adsEnabled = false;
                                this.host.dialogHelper.show();
                                // String concatenation turns a null package name into the text
                                // "null".
                                this.host.submitReport("" + packageName, fileSizeMb);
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
        // Returning false tells the Handler to also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }
}
