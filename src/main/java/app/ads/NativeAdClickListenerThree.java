/*
 * Listens to a native ad for a Cls56 screen. On load it shows the ad only if the loaded object is
 * slot.nativeAd. An error in the "click" task hides the progress bar. Clicks mark
 * HomePage.adInteracted. While timerStarted is false, a click registers the install receiver for
 * "install", or for "click" sets pauseTimerOnResume and starts a countdown of secondValue seconds.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls56;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickListenerThree implements NativeAdListener {
    public final Cls56 slot;
    public NativeAdClickListenerThree(Cls56 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.adTask.equalsIgnoreCase("click")) {
            // Set on every click of this task, whether or not the countdown already runs.
            slot.pauseTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // "20" gives 20; non-numeric secondValue throws NumberFormatException out of the
                // callback.
                slot.durationSeconds = Integer.parseInt(slot.secondValue);
                slot.startCountdown();
            }
        }
    }
    public void onError(Ad ad, AdError adError) {
        // Only the click task hides the bar on error; an install-task error leaves it visible.
        if (slot.adTask.equalsIgnoreCase("click")) {
            slot.progressBar.setVisibility(View.GONE);
        }
    }
    public void onAdLoaded(Ad ad) {
        // The identity check skips load callbacks for any other NativeAd object than the one
        // stored in the screen.
        if (slot.nativeAd != null && slot.nativeAd == ad) {
            slot.showNativeAd(slot.nativeAd);
        }
    }
    public void onLoggingImpression(Ad ad) {
    }
    public void onMediaDownloaded(Ad ad) {
    }
}
