/*
 * Handles the Handler message carrying a package name for a Cls46 instance. It measures the
 * package's APK size, checks the network, then shows the message dialog and submits the name and
 * size. canPlay gates the whole path and is cleared just before submitting, so later messages are
 * ignored until something sets it true again. Failures are printed and swallowed.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls46;

import java.io.File;

public class AdPopupInstallHandler implements Handler.Callback {

    public final Cls46 screen;

    public AdPopupInstallHandler(Cls46 screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 2001 is processed. Every path returns false, so the Handler treats the
        // message as not consumed.
        if (msg.what != 2001) {
            return false;
        }

        try {
            if (!screen.canPlay) {
                return false;
            }
            // installCode is set to 1 before the network check. An offline message therefore still
            // leaves installCode at 1, while canPlay stays true.
            screen.installCode = 1;
            String packageName = msg.getData().getString("packageName");
            double sizeMB;
            try {
                ApplicationInfo appInfo = screen.getPackageManager().getApplicationInfo(packageName, 0);
                // publicSourceDir is the installed APK path. Dividing its byte length by 1024
                // twice gives MB, e.g. 15,728,640 bytes gives 15.0.
                sizeMB = (double) new File(appInfo.publicSourceDir).length() / 1024.0 / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                // APK size unknown: fall back to 10 MB
                sizeMB = 10.0;
            }

            if (!screen.networkChecker.isNetworkAvailable()) {
                Toast.makeText(screen.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                // Offline returns before canPlay is cleared, so a later message can still retry
                // the submission.
                return false;
            }

            try {
                // canPlay is cleared before the dialog and submit, so a repeated message stops at
                // the check above.
                screen.canPlay = false;
                screen.messageDialog.show();
                screen.submitResult(packageName + "", sizeMB);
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
