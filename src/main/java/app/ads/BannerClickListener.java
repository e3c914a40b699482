/*
 * Handles clicks on a banner ad owned by a Cls17 instance. The task string chooses between
 * registering an install receiver and starting a countdown, and timerStarted keeps each of them
 * from starting twice. The other callbacks are empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls17;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerClickListener implements AdListener {

    public final Cls17 screen;

    public BannerClickListener(Cls17 screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Both task checks are case-insensitive and independent. A task matching neither makes a
        // click change nothing.
        if (screen.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.registerInstallReceiver();
            }
        }

        if (screen.task.equalsIgnoreCase("click")) {
            // cancelOnResume is set on every click task. secondsText must be an integer string,
            // e.g. "15" gives 15 seconds, or parseInt throws.
            screen.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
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
