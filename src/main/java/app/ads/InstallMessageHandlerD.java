package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls51;

import java.io.File;

public class InstallMessageHandlerD implements Handler.Callback {

    public final Cls51 host;

    public InstallMessageHandlerD(Cls51 host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // 2001 carries the package name of a newly installed app
            if (msg.what == 2001) {
                if (!this.host.active) {
                    return false;
                }
                this.host.install_status = 1;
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
                    if (this.host.connectivity.isNetworkAvailable()) {
                        try {
                            this.host.active = false;
                            this.host.messageDialog.show();
                            this.host.sendReport(packageName + "", sizeMB);
                            Toast.makeText(this.host.messageDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this.host.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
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
