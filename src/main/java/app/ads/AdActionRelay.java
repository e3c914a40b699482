/*
 * Passes ad clicks on to the owning Cls19, matching adTask without regard to case. "install"
 * registers the owner's install receiver and "click" starts its countdown; the remaining callbacks
 * are empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls19;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdActionRelay implements AdListener {

    public final Cls19 owner;

    public AdActionRelay(Cls19 activity) {
        owner = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted limits the registration or countdown to one start; later clicks still
            // set HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            // Set on every click-task click, before the guard, so repeat clicks raise timerPaused
            // as well.
            owner.timerPaused = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondValue must parse as an int, for example "20" gives durationSeconds 20;
                // non-numeric text throws out of the callback.
                owner.durationSeconds = Integer.parseInt(owner.secondValue);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

}
