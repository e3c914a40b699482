// Stand-in for the Audience Network ad SDK: not the real library; lets the app's code run.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** show() opens a dialog holding one view with the text "Ad"; a click on it calls onAdClicked. */
public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds on the next main-loop turn; nothing is fetched and onError never fires.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Opens a plain dialog, loaded or not, and always returns true; the SDK shows its own
     * full-screen activity.
     */
    public boolean show() {
        Dialog dialog = new Dialog(context);
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        dialog.show();
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }
}
