/*
 * Handles clicks on an Audience Network ad for a Cls8 screen, and the other callbacks are empty.
 * Each matching click marks HomePage.adInteracted. An "install" adTask registers the install
 * receiver. A "click" adTask sets cancelOnResume and starts a countdown of secondsText seconds.
 * The task is compared ignoring case.
 */
package app.ads;

import clas.syma.th.CsMth.Cls8;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListenerFour implements AdListener {
    public final Cls8 slot;
    public AdClickListenerFour(Cls8 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // countdownStarted is shared by both branches and set first, so only the first click
            // while it is false starts anything.
            if (!slot.countdownStarted) {
                slot.countdownStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.adTask.equalsIgnoreCase("click")) {
            slot.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!slot.countdownStarted) {
                slot.countdownStarted = true;
                // "20" gives 20; non-numeric secondsText throws NumberFormatException before
                // startCountdown runs.
                slot.countdownSeconds = Integer.parseInt(slot.secondsText);
                slot.startCountdown();
            }
        }
    }
    public void onError(Ad ad, AdError adError) {
    }
    public void onAdLoaded(Ad ad) {
    }
    public void onLoggingImpression(Ad ad) {
    }
}
