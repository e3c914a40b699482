/*
 * Watches an ad's clicks for the owning Cls25, branching on the owner's actionType rather than
 * adTask. "install" registers the install receiver once. "click" sets cancelTimerOnResume and
 * starts a countdown once. Both mark the shared HomePage.adInteracted flag. The other ad callbacks
 * are left empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls25;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickTracker implements AdListener {
    public final Cls25 owner;

    public AdClickTracker(Cls25 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The match ignores case, and a null actionType throws NullPointerException here.
        if (this.owner.actionType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.actionType.equalsIgnoreCase("click")) {
            // cancelTimerOnResume is set on every click, while the countdown itself starts only on
            // the first click.
            owner.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // The count comes from text. For example, "20" gives totalSeconds 20, and text
                // that is not an integer throws before startCountdown is called.
                owner.totalSeconds = Integer.parseInt(owner.secondParam);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
