/*
 * Handles clicks on an ad owned by a Cls52 instance, using that instance's task string to pick
 * what a click starts: watching for an install, or a countdown. The load, error and impression
 * callbacks do nothing.
 */
package app.ads;

import clas.syma.th.CsMth.Cls52;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdFullClickListener implements AdListener {

    public final Cls52 screen;

    public AdFullClickListener(Cls52 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The task is matched without regard to case, so "Install" also matches. The timerStarted
        // flag means only the first click registers the receiver.
        if (screen.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.registerInstallReceiver();
            }
        }

        // A click task also sets paused on every click. The countdown length is seconds parsed as
        // a decimal integer, so "30" gives 30, and text that is not a number makes parseInt throw.
        if (screen.task.equalsIgnoreCase("click")) {
            screen.paused = true;
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.countdownSeconds = Integer.parseInt(screen.seconds);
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
