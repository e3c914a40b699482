/*
 * Handles clicks on an ad owned by a Cls29 instance. adTask decides whether a click registers an
 * install receiver or starts a countdown, and timerStarted lets each of them start only once. The
 * load, error and impression callbacks do nothing.
 */
package app.ads;

import clas.syma.th.CsMth.Cls29;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class InterstitialClickListener3 implements AdListener {

    public final Cls29 screen;

    public InterstitialClickListener3(Cls29 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Both checks ignore case and run independently. Any other adTask value leaves the
        // instance unchanged.
        if (screen.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.registerInstallReceiver();
            }
        }

        if (screen.adTask.equalsIgnoreCase("click")) {
            // cancelTimerOnResume is set on every click task, even after the countdown is running.
            // durationText must parse as an integer, or the callback throws.
            screen.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.durationSeconds = Integer.parseInt(screen.durationText);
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
