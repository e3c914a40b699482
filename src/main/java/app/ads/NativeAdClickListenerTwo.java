/*
 * Listens to a native ad for a Cls44 screen. On load it shows the ad only when the loaded object
 * is slot.nativeAd. An error in the "click" action hides the progress bar. Clicks mark
 * HomePage.adInteracted. While timerStarted is false, a click registers the install receiver for
 * "install", or for "click" sets isPaused and starts a countdown of secondsText seconds.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls44;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickListenerTwo implements NativeAdListener {
    public final Cls44 slot;
    public NativeAdClickListenerTwo(Cls44 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.action.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.action.equalsIgnoreCase("click")) {
            // Set on every click of this action, including clicks after the countdown has started.
            slot.isPaused = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // "12" gives 12; text that is not an integer throws NumberFormatException.
                slot.seconds = Integer.parseInt(slot.secondsText);
                slot.startCountdown();
            }
        }
    }
    public void onError(Ad ad, AdError adError) {
        // Errors in the install action leave the progress bar showing.
        if (slot.action.equalsIgnoreCase("click")) {
            slot.progressBar.setVisibility(View.GONE);
        }
    }
    public void onAdLoaded(Ad ad) {
        // Reference equality, so a callback for another NativeAd object, such as one from an
        // earlier load, is ignored.
        if (slot.nativeAd != null && slot.nativeAd == ad) {
            slot.showNativeAd(slot.nativeAd);
        }
    }
    public void onLoggingImpression(Ad ad) {
    }
    public void onMediaDownloaded(Ad ad) {
    }
}
