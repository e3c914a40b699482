/*
 * Acts only when the owner's ad is clicked; the other callbacks are empty. For an install action
 * it registers the install receiver. For a click action it sets cancelTimerOnResume and starts a
 * countdown of durationText seconds. Both share timerStarted, so only the first click of either
 * kind does the setup.
 */
package app.ads;

import clas.syma.th.CsMth.Cls54;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class ErrorAdListener implements AdListener {
    public final Cls54 owner;

    public ErrorAdListener(Cls54 activity) {
        this.owner = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {}

    @Override
    public void onAdLoaded(Ad ad) {}

    @Override
    public void onAdClicked(Ad ad) {
        // equalsIgnoreCase means "INSTALL" also matches; action must be non-null here.
        if (owner.action.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.action.equalsIgnoreCase("click")) {
            owner.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.durationSeconds = Integer.parseInt(owner.durationText);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
