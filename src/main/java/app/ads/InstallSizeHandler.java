package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls50;

import java.io.File;

public class InstallSizeHandler implements Handler.Callback {
    public final Cls50 host;

    public InstallSizeHandler(Cls50 activity) {
        this.host = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 2001) {
            return false;
        }
        try {
            if (!host.timerEnabled) {
                return false;
            }

            host.POINT = 1;
            Bundle data = msg.getData();
            String packageName = data.getString("packageName");
            double appSizeMb;

            try {
                ApplicationInfo info = host.getPackageManager().getApplicationInfo(packageName, 0);
                File apkFile = new File(info.publicSourceDir);
                long apkSize = apkFile.length();
                appSizeMb = ((double) apkSize) / 1024.0 / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                appSizeMb = 10.0;
            }

            if (host.nw.isNetworkAvailable()) {
                try {
                    host.timerEnabled = false;
                    host.dh.show();
                    host.reportEvent(String.valueOf(packageName), appSizeMb);
                    Toast.makeText(host.dh.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(host.dh.context, "No Network Found...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return false;
    }
}
