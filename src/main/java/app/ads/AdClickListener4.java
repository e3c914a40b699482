/*
 * Starts the host's ad task when its ad is clicked. An "install" task registers an install
 * receiver, and a "click" task parses delaySeconds and starts a countdown. Both set the shared
 * HomePage.adInteracted flag, and the other callbacks do nothing.
 */
package app.ads;

import clas.syma.th.CsMth.Cls15;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListener4 implements AdListener {
    public final Cls15 host;

    public AdClickListener4(Cls15 host) {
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
            // timerStarted is set before the start, so later clicks neither register a second
            // receiver nor restart the countdown.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            host.timerPaused = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.durationSeconds = Integer.parseInt(host.delaySeconds);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
