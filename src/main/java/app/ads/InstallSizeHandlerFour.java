package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls1;

import java.io.File;

public class InstallSizeHandlerFour implements Handler.Callback {
    public final Cls1 owner;

    public InstallSizeHandlerFour(Cls1 resultWebView) {
        this.owner = resultWebView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2001) {
            try {
                if (this.owner.isActive) {
                    this.owner.installAction = 1;
                    String pkgName = msg.getData().getString("packageName");
                    long size = 0;
                    double sizeMB;
                    try {
                        ApplicationInfo ai = this.owner.getPackageManager().getApplicationInfo(pkgName, 0);
                        File appFile = new File(ai.publicSourceDir);
                        size = appFile.length();
                        double d = size;
                        Double.isNaN(d);
                        sizeMB = (d / 1024.0d) / 1024.0d;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Fallback size in MB when the installed APK can't be read
                        sizeMB = 10.0d;
                    }
                    if (this.owner.networkChecker.isNetworkAvailable()) {
                        this.owner.isActive = false;
                        this.owner.loader.show();
                        this.owner.sendEvent("" + pkgName, sizeMB);
                        Toast.makeText(this.owner.loader.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.owner.loader.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return false;
    }
}
