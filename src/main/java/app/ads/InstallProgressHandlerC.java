/*
 * Handles message 2001 for the host, gated by awaitingInstall. It reads the package name from the
 * message data, measures that package's APK in MB and, if the network is available, clears
 * awaitingInstall, shows the loading dialog, sends the name and size through reportAction and
 * toasts success. Without network it only toasts. Errors are printed and dropped, and the false
 * return leaves the message to the Handler as well.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls38;

import java.io.File;

public class InstallProgressHandlerC implements Handler.Callback {
    public final Cls38 host;

    public InstallProgressHandlerC(Cls38 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 2001) {
            try {
                if (host.awaitingInstall) {
                    host.installCode = 1;
                    String packageName = message.getData().getString("packageName");
                    // Size in MB used when the installed APK cannot be read
                    double appSizeMb = 10.0;
                    try {
                        ApplicationInfo applicationInfo = host.getPackageManager().getApplicationInfo(packageName, 0);
                        String sourceDir = applicationInfo.publicSourceDir;
                        long fileSizeBytes = new File(sourceDir).length();
                        double sizeBytes = fileSizeBytes;
                        Double.isNaN(sizeBytes);
                        // For example, a 3,145,728-byte APK gives 3.0 MB; if getApplicationInfo
                        // throws, the 10.0 default is used.
                        appSizeMb = sizeBytes / 1024.0 / 1024.0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    boolean isNetworkAvailable = host.networkStatus.isNetworkAvailable();
                    if (isNetworkAvailable) {
                        // Once cleared, further 2001 messages pass through untouched while the
                        // flag stays false.
                        host.awaitingInstall = false;
                        host.loadingDialog.show();
                        // The "" + prefix turns a null packageName into the string "null" rather
                        // than passing null.
                        host.reportAction("" + packageName, appSizeMb);
                        Toast.makeText(host.loadingDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(host.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
