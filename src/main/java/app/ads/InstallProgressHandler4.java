package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls59;

import java.io.File;

public class InstallProgressHandler4 implements Handler.Callback{
    public final Cls59 activity;
    public InstallProgressHandler4(Cls59 activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 2001){
            try {
                if(!activity.isActive){
                    return false;
                }
                activity.installCount = 1;
                Bundle bundle = msg.getData();
                String packageName = bundle.getString("packageName");
                // APK size in MB, 10 when it cannot be read
                double packageSize = 10;
                try {
                    ApplicationInfo packageInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
                    String apkPath = packageInfo.publicSourceDir;
                    File apkFile = new File(apkPath);
                    long apkSize = apkFile.length();
                    packageSize = apkSize / 1024.0 / 1024.0;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (activity.getNet.isNetworkAvailable()) {
                    try {
                        activity.isActive = false;
                        activity.messageDialog.show();
                        packageName = packageName+"";
                        activity.submitAction(packageName, packageSize);
                        Toast.makeText(activity.messageDialog.context,"Successfully INSTALLED...!",Toast.LENGTH_SHORT).show();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity.messageDialog.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        return false;
    }
}
