/*
 * Handles message 2001 while host.isEnabled is true. It reads the package name from the message
 * data and measures that package's APK in megabytes, defaulting to 10.0 on failure. With a
 * network, it disables itself, shows the dialog, submits the report and toasts success. Without a
 * network, it only shows a warning toast.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls49;

import java.io.File;

/* ===================== INSTALL SIZE HANDLER ===================== */
public class InstallSizeHandlerTwo2 implements Handler.Callback {

    public final Cls49 host;

    public InstallSizeHandlerTwo2(Cls49 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This outer catch prints and swallows any exception, so the handler cannot throw.
        try {
            if (msg.what == 2001 && host.isEnabled) {
                // installReportType becomes 1 before the network test, whether or not a report
                // follows.
                host.installReportType = 1;
                String packageName = msg.getData().getString("packageName");
                double sizeMb;

                try {
                    ApplicationInfo appInfo = host.getPackageManager().getApplicationInfo(packageName, 0);
                    // Bytes are turned into megabytes; for example, 20,971,520 bytes becomes 20.0.
                    sizeMb = new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Missing packages or unreadable APKs are reported as a fixed 10.0 MB.
                    sizeMb = 10.0;
                }

                if (host.networkChecker.isNetworkAvailable()) {
                    try {
                        // This is cleared before showing the dialog so that repeat messages are
                        // ignored; the offline branch leaves it true for a later retry.
                        host.isEnabled = false;
                        host.dialogHelper.show();
                        // If the key is absent, packageName + "" yields the string "null" rather
                        // than null.
                        host.submitReport(packageName + "", sizeMb);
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
        // With false returned, the Handler's own handleMessage still runs afterwards.
        return false;
    }
}
