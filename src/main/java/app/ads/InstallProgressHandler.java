package app.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls11;

import java.io.File;

public class InstallProgressHandler implements Handler.Callback {

    public final Cls11 host;

    public InstallProgressHandler(Cls11 cls) {
        this.host = cls;
    }

    @Override
    public boolean handleMessage(Message message) {
        int i = message.what;
        Bundle extras = message.getData();
        if (i != 2001) {
            return false;
        }
        try {
            if (!this.host.installPending) {
                return false;
            }
            this.host.install = 1;
            String pkgName = extras.getString("packageName");
            // APK size in MB, 10 MB when it cannot be read
            double sizeMB;
            try {
                sizeMB = new File(this.host.getPackageManager().getApplicationInfo(pkgName, 0).publicSourceDir).length();
                Double.isNaN(sizeMB);
                sizeMB = (sizeMB / 1024.0d) / 1024.0d;
            } catch (Exception e) {
                e.printStackTrace();
                sizeMB = 10.0d;
            }
            if (this.host.appStatus.isNetworkAvailable()) {
                this.host.installPending = false;
                this.host.ldiag.show();
                try {
                    this.host.submitTaskResult("" + pkgName, sizeMB);
                    Toast.makeText(this.host.ldiag.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(this.host.ldiag.context, "No Network Found...", Toast.LENGTH_SHORT).show();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
