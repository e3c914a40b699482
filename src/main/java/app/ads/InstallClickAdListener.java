/*
 * Handles a click on the host's ad by starting the task named in action. "install" registers an
 * install receiver, and "click" turns secondsText into seconds and starts a countdown. Each task
 * also sets the shared HomePage.adInteracted flag, and the other callbacks are empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls44;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class InstallClickAdListener implements AdListener {
    public final Cls44 host;

    public InstallClickAdListener(Cls44 host) {
        this.host = host;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.action.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.action.equalsIgnoreCase("click")) {
            host.isPaused = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // Parsing "30" sets seconds to 30, while a non-numeric secondsText throws out of
                // this callback.
                host.seconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
