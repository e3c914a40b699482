/*
 * Handles clicks on an Audience Network ad for a Cls27 screen, and the other listener callbacks do
 * nothing. Each click marks HomePage.adInteracted. For an "install" task it registers the screen's
 * install receiver. For a "click" task it sets rewardPending and starts a countdown. Matching
 * ignores case, and a null task throws NullPointerException.
 */
package app.ads;

import clas.syma.th.CsMth.Cls27;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListener5 implements AdListener {
    public final Cls27 slot;
    public AdClickListener5(Cls27 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // Both branches share timerStarted and set it before acting, so repeated clicks
            // neither register the receiver again nor restart the countdown.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.task.equalsIgnoreCase("click")) {
            slot.rewardPending = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // parseInt turns "30" into 30, but text such as "30s" throws NumberFormatException
                // out of onAdClicked.
                slot.seconds = Integer.parseInt(slot.second);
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
