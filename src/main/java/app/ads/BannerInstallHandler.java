/*
 * Handles the Handler message carrying a package name for a Cls22 instance. It measures the
 * package's APK size, checks the network, then shows the loading dialog and reports the name and
 * size. isActive gates the whole path and is cleared before reporting, so repeated messages are
 * ignored while it stays false. Exceptions are printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls22;

import java.io.File;

public class BannerInstallHandler implements Handler.Callback {

    public final Cls22 screen;

    public BannerInstallHandler(Cls22 screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 2001 is processed. Every path returns false, so the Handler never treats
        // the message as consumed.
        if (msg.what != 2001) {
            return false;
        }

        try {
            if (!screen.isActive) {
                return false;
            }
            // installType becomes 1 even when the network check below fails.
            screen.installType = 1;
            String packageName = msg.getData().getString("packageName");
            double sizeMB;
            try {
                ApplicationInfo appInfo = screen.getPackageManager().getApplicationInfo(packageName, 0);
                // The APK byte length is divided by 1024 twice to give MB, e.g. 5,242,880 bytes
                // gives 5.0.
                sizeMB = (double) new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                // APK size unknown: fall back to 10 MB
                sizeMB = 10.0;
            }

            if (!screen.networkChecker.isNetworkAvailable()) {
                Toast.makeText(screen.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                // Returning before isActive is cleared lets a later message retry once the network
                // is back.
                return false;
            }

            try {
                // isActive is cleared first, so a duplicate message returns at the check above.
                screen.isActive = false;
                screen.loadingDialog.show();
                screen.reportAction(packageName + "", sizeMB);
                Toast.makeText(screen.loadingDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
