package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls21;

import java.io.File;

public class ThirdInstallSizeHandler implements Handler.Callback {
    public final Cls21 host;

    public ThirdInstallSizeHandler(Cls21 activity) {
        this.host = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 2001) {
            return false;
        }
        try {
            if (!host.adsEnabled) {
                return false;
            }

            host.installCount = 1;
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

            if (host.networkChecker.isNetworkAvailable()) {
                try {
                    host.adsEnabled = false;
                    host.loadingDialog.show();
                    host.submitTaskResult(String.valueOf(packageName), appSizeMb);
                    Toast.makeText(host.loadingDialog.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(host.loadingDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return false;
    }
}
