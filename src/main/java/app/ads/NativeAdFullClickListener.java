/*
 * Listens to a native ad for a Cls58 instance. It renders the ad only when the callback refers to
 * the instance's current nativeAd, and on a click it starts install watching or a countdown,
 * guarded by timerStarted. A load error hides the progress bar only for click tasks.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls58;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdFullClickListener implements NativeAdListener {

    public final Cls58 screen;

    public NativeAdFullClickListener(Cls58 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The check compares references, so a callback for an older or different ad object, or one
        // arriving while nativeAd is null, renders nothing.
        if (screen.nativeAd == null || screen.nativeAd != ad) {
            return;
        }
        screen.inflateNativeAd(screen.nativeAd);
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

        // cancelOnResume is set on every click task. adSecond must parse as an integer, e.g. "30"
        // gives 30 seconds, or parseInt throws.
        if (screen.adTask.equalsIgnoreCase("click")) {
            screen.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.durationSeconds = Integer.parseInt(screen.adSecond);
                screen.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // For install tasks the progress bar is left as it is on error.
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
