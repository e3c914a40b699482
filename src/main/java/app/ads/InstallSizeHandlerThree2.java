/*
 * Processes message 2001 while the host is enabled. It sets ActionType3, looks up the APK of the
 * named package and converts its size to megabytes. With a network available, it disables itself,
 * shows the dialog, calls reportAction and toasts success. Otherwise it only toasts that no
 * network was found.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls60;

import java.io.File;

/* ===================== INSTALL SIZE HANDLER ===================== */
public class InstallSizeHandlerThree2 implements Handler.Callback {

    public final Cls60 host;

    public InstallSizeHandlerThree2(Cls60 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any exception from the message or host is printed and dropped, so handleMessage always
        // returns normally.
        try {
            if (msg.what == 2001 && host.enabled) {
                // This is written before the network check, so it holds 1 even if nothing is
                // reported.
                host.ActionType3 = 1;
                String packageName = msg.getData().getString("packageName");
                double sizeMb;

                try {
                    ApplicationInfo appInfo = host.getPackageManager().getApplicationInfo(packageName, 0);
                    // For example, a 5,242,880-byte APK gives 5,242,880 / 1024 / 1024 = 5.0 MB.
                    sizeMb = new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // An uninstalled package or a failed lookup uses a fixed 10.0 MB instead.
                    sizeMb = 10.0;
                }

                if (host.isInternetPresent.isNetworkAvailable()) {
                    try {
                        // Disabling before the report makes later 2001 messages no-ops; with no
                        // network it is left true, so a retry can succeed.
                        host.enabled = false;
                        host.dialogHelper.show();
                        // Concatenating with "" turns a missing packageName into the text "null"
                        // instead of passing null.
                        host.reportAction(packageName + "", sizeMb);
                        Toast.makeText(host.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(host.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the message for the Handler's own handleMessage as well.
        return false;
    }
}
