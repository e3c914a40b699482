/*
 * Turns ad clicks for the owning Cls60 into task progress. An "install" task registers the owner's
 * install receiver, while a "click" task parses a duration and starts a countdown. Only the first
 * qualifying click starts either one, and every qualifying click marks HomePage.adInteracted.
 */
package app.ads;

import clas.syma.th.CsMth.Cls60;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickObserver2 implements AdListener {
    public final Cls60 owner;

    public AdClickObserver2(Cls60 owner) {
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
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // This check and the set that follows are not atomic. They keep the install receiver
            // from being registered again on a later click.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            // This flag is set before the timerStarted guard, so later clicks set it again, while
            // the countdown starts only once.
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // A secondParam of "45" gives seconds 45. Empty or non-numeric text throws
                // NumberFormatException.
                owner.seconds = Integer.parseInt(owner.secondParam);
                owner.startCountdown();
            }
        }

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
