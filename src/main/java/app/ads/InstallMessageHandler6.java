package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls31;

import java.io.File;

public class InstallMessageHandler6 implements Handler.Callback {
    public final Cls31 host;

    public InstallMessageHandler6(Cls31 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages with any other code fall through to return false untouched.
        if (msg.what == 2001) {
            try {
                if (!host.enabled) {
                    return false;
                }
                host.providerType = 1;
                double size = 0.0;
                String packageName = msg.getData().getString("packageName");

                // APK size in megabytes; 10 when the package can't be read
                try {
                    PackageManager packageManager = host.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    File apkFile = new File(applicationInfo.publicSourceDir);
                    double fileSize = (double) apkFile.length();
                    Double.isNaN(fileSize);
                    // Bytes become megabytes by two divisions by 1024, e.g. 3,145,728 bytes gives
                    // 3.0.
                    size = fileSize / 1024.0 / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                    size = 10.0;
                }

                try {
                    if (host.nChecker.isNetworkAvailable()) {
                        // Clearing enabled before reporting means every further 2001 message
                        // returns at the check above.
                        host.enabled = false;
                        host.dialog.show();
                        double finalSize = size;
                        host.reportAd("" + packageName, finalSize);
                        Toast.makeText(host.dialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(host.dialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return false;
    }
}
