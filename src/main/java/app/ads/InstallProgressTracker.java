/*
 * Handles 2001 messages carrying a packageName for the owning Cls30. It runs only while
 * installPending is true. It computes the package's APK size in megabytes and, if the network is
 * available, clears installPending, shows the loading dialog, hands the name and size to
 * reportTask, and toasts success. Every path returns false, so the Handler still does its own
 * processing.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls30;

import java.io.File;

public class InstallProgressTracker implements Handler.Callback {
    public final Cls30 owner;

    public InstallProgressTracker(Cls30 owner) {
        this.owner = owner;
    }

    public boolean handleMessage(Message message) {
        double xSize;
        if (message.what == 2001) {
            try {
                // installPending is the one-shot gate. After a successful pass it is false, and
                // the handler ignores further messages.
                if (owner.installPending) {
                    // installStatus becomes 1 on every gated message, whether or not the report is
                    // sent.
                    owner.installStatus = 1;
                    String packageName = message.getData().getString("packageName");

                    try {
                        ApplicationInfo applicationInfo = owner.getPackageManager().getApplicationInfo(packageName, 0);
                        // The size comes from the file length at publicSourceDir. For example,
                        // 10,485,760 bytes / 1024 / 1024 = 10.0.
                        xSize = (double) new File(applicationInfo.publicSourceDir).length();
                        Double.isNaN(xSize);
                        xSize = (xSize / 1024.0d) / 1024.0d;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback is 10.0 when the package info or file cannot be read.
                        // Reporting does not stop here.
                        xSize = 10.0d;
                    }

                    if (owner.networkChecker.isNetworkAvailable()) {
                        try {
                            // installPending is cleared first, so an exception in show or
                            // reportTask is printed, but the task is not retried.
                            owner.installPending = false;
                            owner.loadingDialog.show();
                            owner.reportTask("" + packageName, xSize);
                            Toast.makeText(owner.loadingDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        // installPending is left true without a network, so the next 2001 message
                        // can try again.
                        Toast.makeText(owner.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
