/*
 * Connects native ad callbacks to a Cls53 task. A load shows the ad through showNativeAd, but only
 * when the loaded object is the owner's own nativeAd. A click registers the install receiver for
 * an "install" adTask, or for "click" sets timerPaused and starts the countdown, with timerStarted
 * allowing one start. An error hides the progress bar only for click tasks.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls53;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdActionListener implements NativeAdListener {

    @Override
    public void onMediaDownloaded(Ad ad) {}

    public final Cls53 owner;

    public NativeAdActionListener(Cls53 activity) {
        owner = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // Once timerStarted is true, repeat clicks only set HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            // Raised on every click-task click, before the guard.
            owner.timerPaused = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondParam must be an integer string, e.g. "10" gives totalSeconds 10; other
                // text throws.
                owner.totalSeconds = Integer.parseInt(owner.secondParam);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The reference comparison skips callbacks for any ad other than the current nativeAd, and
        // also the case where nativeAd is null.
        if (owner.nativeAd != null &&
                owner.nativeAd == ad) {
            owner.showNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
        if (owner.adTask.equalsIgnoreCase("click")) {
            // For install tasks the progress bar is left as it is.
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
