package app.ads;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls15;

import java.io.File;

public class InstallMessageHandler implements Handler.Callback
{
    public final Cls15 panel;

    public InstallMessageHandler(Cls15 panel)
    {
        this.panel = panel;
    }

    public boolean handleMessage(Message message)
    {
        if (message.what == 2001)
        {
            try
            {
                if (!panel.timerEnabled)
                {
                    return false;
                }
                else
                {
                    panel.installCount = 1;
                    String packageName = message.getData().getString("packageName");
                    // APK size in MB, 10 MB when the package cannot be read
                    double sizeMb = 10.0;
                    try
                    {
                        ApplicationInfo applicationInfo = panel.getPackageManager().getApplicationInfo(packageName, 0);
                        double length = new File(applicationInfo.publicSourceDir).length();
                        sizeMb = length / 1024.0 / 1024.0;
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                    if (panel.netHelper.isNetworkAvailable())
                    {
                        try
                        {
                            panel.timerEnabled = false;
                            panel.dialogHelper.show();
                            panel.reportResult("" + packageName, sizeMb);
                            Toast.makeText(panel.dialogHelper.context, "Successfully INSTALLED...!", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(panel.dialogHelper.context, "No Network Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e3)
            {
                e3.printStackTrace();
            }
        }
        return false;
    }
}
