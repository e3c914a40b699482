/*
 * Handles clicks on an Audience Network ad for a Cls39 screen, and the other callbacks are empty.
 * Each matching click marks HomePage.adInteracted. An "install" adTask registers the install
 * receiver. A "click" adTask sets timerPaused and starts a countdown of seconds. Matching ignores
 * case.
 */
package app.ads;

import clas.syma.th.CsMth.Cls39;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListenerTwo implements AdListener {
    public final Cls39 slot;
    public AdClickListenerTwo(Cls39 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // Shared by both branches and set before acting, so only the first click while
            // timerStarted is false takes effect.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.adTask.equalsIgnoreCase("click")) {
            slot.timerPaused = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // "10" gives timerSeconds 10; text that is not a decimal integer throws
                // NumberFormatException out of the callback.
                slot.timerSeconds = Integer.parseInt(slot.seconds);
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
