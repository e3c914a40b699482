/*
 * Reacts to clicks on an ad for the owning Cls13, whose adTask picks the branch. An "install" task
 * registers the owner's install receiver. A "click" task starts the owner's countdown. Both set
 * the shared static HomePage.adInteracted flag. The error, load and impression callbacks do
 * nothing.
 */
package app.ads;

import clas.syma.th.CsMth.Cls13;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListener3 implements AdListener {
    public final Cls13 owner;

    public AdClickListener3(Cls13 owner) {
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
            // timerStarted is shared with the owner, so repeated clicks start the receiver or the
            // countdown only once, but every click still sets adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            // This flag is set on every click, before the timerStarted check, so it holds even
            // after the countdown is already running.
            owner.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // The duration is parsed from text. A secondParam of "30" gives 30 seconds. A
                // non-numeric value throws NumberFormatException out of this callback, and the
                // countdown does not start, although timerStarted is already true.
                owner.durationSeconds = Integer.parseInt(owner.secondParam);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
