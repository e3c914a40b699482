/*
 * Handles clicks on an Audience Network ad for a Cls50 screen, and the other callbacks are empty.
 * Each matching click marks HomePage.adInteracted. An "install" ad_task registers the install
 * receiver. A "click" ad_task sets paused and starts a countdown. ad_task is matched ignoring
 * case, and a null value throws NullPointerException.
 */
package app.ads;

import clas.syma.th.CsMth.Cls50;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListenerThree implements AdListener {
    public final Cls50 slot;
    public AdClickListenerThree(Cls50 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted is set before acting, so a second click does not register the receiver
            // or start the countdown again.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.ad_task.equalsIgnoreCase("click")) {
            slot.paused = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // "45" gives a timer of 45; non-numeric second throws NumberFormatException.
                slot.timer = Integer.parseInt(slot.second);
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
