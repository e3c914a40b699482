/*
 * Handles the Handler message carrying a package name for a Cls34 instance. It reads the package's
 * APK size, checks the network, then shows the message dialog and reports the name and size.
 * adsEnabled gates the whole path and is cleared before reporting, so duplicate messages return
 * early. Exceptions are printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls34;

import java.io.File;

public class InterstitialInstallHandler implements Handler.Callback {

    public final Cls34 screen;

    public InterstitialInstallHandler(Cls34 screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 2001 is processed. Returning false on every path leaves the message
        // unconsumed for the Handler.
        if (msg.what != 2001) {
            return false;
        }

        try {
            if (!screen.adsEnabled) {
                return false;
            }
            // installCount is set to 1 before the network check, so it stays 1 even when offline.
            screen.installCount = 1;
            String packageName = msg.getData().getString("packageName");
            double sizeMB;
            try {
                ApplicationInfo appInfo = screen.getPackageManager().getApplicationInfo(packageName, 0);
                // Bytes divided by 1024 twice give MB, e.g. 20,971,520 bytes gives 20.0.
                sizeMB = (double) new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                // APK size unknown: fall back to 10 MB
                sizeMB = 10.0;
            }

            if (!screen.networkChecker.isNetworkAvailable()) {
                Toast.makeText(screen.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                // adsEnabled stays true on this path, so a later message can retry.
                return false;
            }

            try {
                // adsEnabled is cleared first, so a second message stops at the check above.
                screen.adsEnabled = false;
                screen.messageDialog.show();
                screen.reportTask(packageName + "", sizeMB);
                Toast.makeText(screen.messageDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
