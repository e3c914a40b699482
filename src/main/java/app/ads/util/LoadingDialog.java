package app.ads.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

// The "Loading..." dialog shown while a request runs, and the app's toasts.
public class LoadingDialog {
    public Dialog dialog;
    public Context context;

    public LoadingDialog(Context context) {
        this.context = context;
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading...");
        dialog = progress;
    }

    public void show() {
        dialog.setCancelable(true);
        dialog.show();
    }

    public void show2() {
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
