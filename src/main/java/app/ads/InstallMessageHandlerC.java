package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls4;

import java.io.File;

public class InstallMessageHandlerC implements Handler.Callback {

    public final Cls4 host;

    public InstallMessageHandlerC(Cls4 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // 2001 carries the package name of a newly installed app
            if (msg.what == 2001) {
                if (!this.host.autoStart) {
                    return false;
                }
                this.host.installCount = 1;
                String packageName = msg.getData().getString("packageName");
                // falls back to 10 MB when the APK size cannot be read
                double sizeMB = 10.0;
                try {
                    ApplicationInfo appInfo = this.host.getPackageManager().getApplicationInfo(packageName, 0);
                    long sizeBytes = new File(appInfo.publicSourceDir).length();
                    double d = sizeBytes;
                    Double.isNaN(d);
                    double d2 = d / 1024.0 / 1024.0;
                    sizeMB = d2;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (this.host.networkChecker.isNetworkAvailable()) {
                        try {
                            this.host.autoStart = false;
                            this.host.loadingDialog.show();
                            this.host.reportAction(packageName + "", sizeMB);
                            Toast.makeText(this.host.loadingDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this.host.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
