package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls45;

import java.io.File;

public class InstallSizeHandlerTwo implements Handler.Callback {
    public final Cls45 owner;

    public InstallSizeHandlerTwo(Cls45 resultWebViewActivity14) {
        this.owner = resultWebViewActivity14;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2001) {
            try {
                if (this.owner.adsEnabled) {
                    this.owner.duration = 1;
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
                    if (this.owner.networkChecker.isNetworkAvailable()) {
                        this.owner.adsEnabled = false;
                        this.owner.messageDialog.show();

                        this.owner.reportEvent("" + pkgName, bytes);
                        Toast.makeText(this.owner.messageDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.owner.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return false;
    }
}
