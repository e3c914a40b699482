package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls57;

import java.io.File;

public class InstallSizeHandlerThree implements Handler.Callback {
    public final Cls57 owner;

    public InstallSizeHandlerThree(Cls57 resultWebActivity14) {
        this.owner = resultWebActivity14;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2001) {
            try {
                if (this.owner.enabled) {
                    this.owner.installCount = 1;
                    String pkgName = msg.getData().getString("packageName");
                    long size = 0;
                    double bytes;
                    try {
                        ApplicationInfo ai = this.owner.getPackageManager().getApplicationInfo(pkgName, 0);
                        File appFile = new File(ai.publicSourceDir);
                        size = appFile.length();
                        double d = size;
                        Double.isNaN(d);
                        bytes = d / 1024.0d / 1024.0d;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Fallback size in MB when the installed APK can't be read
                        bytes = 10.0d;
                    }
                    if (this.owner.networkHelper.isNetworkAvailable()) {
                        this.owner.enabled = false;
                        this.owner.dialogHelper.show();

                        this.owner.reportAction("" + pkgName, bytes);
                        Toast.makeText(this.owner.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.owner.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return false;
    }
}
