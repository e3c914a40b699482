/*
 * Listens to a native ad for a Cls34 instance. It shows the ad only when the callback refers to
 * the current nativeAd, and on a click it registers an install receiver or starts a countdown
 * based on adTask, guarded by timerStarted. For click tasks, an error hides the progress bar.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls34;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeInterstitialClickListener implements NativeAdListener {

    public final Cls34 screen;

    public NativeInterstitialClickListener(Cls34 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for a different ad object, or while nativeAd is null, are ignored by this
        // reference check.
        if (screen.nativeAd == null || screen.nativeAd != ad) {
            return;
        }
        screen.showNativeAd(screen.nativeAd);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (screen.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.registerInstallReceiver();
            }
        }

        // timerPaused is set on every click task. secondValue is parsed as an integer, e.g. "8"
        // gives 8 seconds, and text that is not a number throws NumberFormatException.
        if (screen.adTask.equalsIgnoreCase("click")) {
            screen.timerPaused = true;
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.seconds = Integer.parseInt(screen.secondValue);
                screen.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // For install tasks an error leaves the progress bar unchanged.
        if (screen.adTask.equalsIgnoreCase("click")) {
            screen.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
