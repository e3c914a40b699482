/*
 * Handles a click on the host's ad by starting the task in adTask. "install" registers a receiver
 * for the install, and "click" starts a countdown from secondValue. Either one sets the shared
 * HomePage.adInteracted flag, and the load, error and impression callbacks are left empty.
 */
package app.ads;

import clas.syma.th.CsMth.Cls56;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class InstallClickAdListenerB implements AdListener {
    public final Cls56 host;

    public InstallClickAdListenerB(Cls56 host) {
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
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // This flag is raised on every click, ahead of the once-only guard, so it is set even
            // while the countdown already runs.
            host.pauseTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.durationSeconds = Integer.parseInt(host.secondValue);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
