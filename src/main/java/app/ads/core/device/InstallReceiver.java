package app.ads.core.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Passes the name of a newly installed package to the task screen's handler (message 2001).
public class InstallReceiver extends BroadcastReceiver {
    public static final String hashPrefix = "i7f9";
    private final Handler handler;

    public InstallReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
            Message msg = handler.obtainMessage(2001);
            Bundle data = new Bundle();
            data.putString("packageName", intent.getData().getSchemeSpecificPart());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
