/*
 * Handles clicks on an ad owned by a Cls40 instance. Its adTask string decides whether a click
 * registers an install receiver or starts a countdown, and the shared countdownStarted flag makes
 * either one happen only once. The other callbacks are empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls40;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdPopupClickListener implements AdListener {

    public final Cls40 screen;

    public AdPopupClickListener(Cls40 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The two task checks are independent and case-insensitive. Any other adTask value makes a
        // click change nothing.
        if (screen.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
                screen.registerInstallReceiver();
            }
        }

        if (screen.adTask.equalsIgnoreCase("click")) {
            // cancelOnResume is set on every click, even after the countdown has already started.
            // secondsText must parse as an integer, or the callback throws NumberFormatException.
            screen.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
                screen.seconds = Integer.parseInt(screen.secondsText);
                screen.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
