package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls55;

import java.io.File;

public class InstallProgressHandler7 implements Handler.Callback {
    public final Cls55 host;

    public InstallProgressHandler7(Cls55 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message code falls straight through to return false.
        if (msg.what == 2001) {
            try {
                if (!host.firstLoad) {
                    return false;
                }
                host.install = 1;
                double size = 0.0;
                String packageName = msg.getData().getString("packageName");

                // APK size in megabytes; 10 when the package can't be read
                try {
                    PackageManager packageManager = host.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    File apkFile = new File(applicationInfo.publicSourceDir);
                    double fileSize = (double) apkFile.length();
                    Double.isNaN(fileSize);
                    // Two divisions by 1024 convert bytes to megabytes: 7,340,032 bytes yields
                    // 7.0.
                    size = fileSize / 1024.0 / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                    size = 10.0;
                }

                try {
                    if (host.networkChecker.isNetworkAvailable()) {
                        // firstLoad is cleared before the report, so further 2001 messages return
                        // early at the check above.
                        host.firstLoad = false;
                        host.dialogHelper.show();
                        double finalSize = size;
                        host.reportAction("" + packageName, finalSize);
                        Toast.makeText(host.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(host.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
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
