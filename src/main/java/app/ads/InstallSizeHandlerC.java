/*
 * Handles Handler messages for a Cls41. A what of 2001 with allowBack set triggers a lookup of the
 * installed package named under "packageName" and a conversion of its APK length to megabytes.
 * When the network is available, it shows dialogHelper and sends the name and size through
 * reportAction. allowBack is the one-shot gate, cleared only on the networked path, so offline
 * messages can be retried. Returning false also lets the Handler process the message itself.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls41;

import java.io.File;

public class InstallSizeHandlerC implements Handler.Callback {

    public final Cls41 owner;

    public InstallSizeHandlerC(Cls41 activity) {
        owner = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // 2001: an app was installed
            if (message.what == 2001) {
                if (!owner.allowBack) {
                    return false;
                }

                // installCount becomes 1 before the network check, even if the report never
                // happens.
                owner.installCount = 1;
                // Fallback size used when the package cannot be resolved.
                double packageSize = 10;

                String packageManager = message.getData().getString("packageName");

                try {
                    ApplicationInfo applicationInfo = owner.getPackageManager().getApplicationInfo(packageManager, 0);
                    File applicationFile = new File(applicationInfo.publicSourceDir);
                    long sizeInBytes = applicationFile.length();
                    double sizeInKB = sizeInBytes / 1024.0;
                    // Bytes divided twice by 1024: 2,097,152 bytes gives 2048.0 KB, then 2.0 MB.
                    packageSize = sizeInKB / 1024.0;
                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }

                if (owner.networkHelper.isNetworkAvailable()) {

                    try {
                        // Cleared before the dialog and report, so an exception there still
                        // prevents a second report.
                        owner.allowBack = false;
                        owner.dialogHelper.show();
                        owner.reportAction("" + packageManager, packageSize);
                        Toast.makeText(owner.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } catch (Exception Ex) {
                        Ex.printStackTrace();
                    }

                } else {
                    Toast.makeText(owner.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        return false;
    }
}
