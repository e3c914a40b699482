/*
 * Responds to banner ad clicks for the host. On an "install" task it sets HomePage.adInteracted
 * and registers the install receiver once. On a "click" task it sets cancelOnResume and, once,
 * starts the countdown with durationSeconds parsed from secondParam.
 */
package app.ads;

import clas.syma.th.CsMth.Cls38;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/* ===================== BANNER AD HANDLER ===================== */
public class BannerAdHandlerThree implements AdListener {

    public final Cls38 host;

    public BannerAdHandlerThree(Cls38 host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // no action needed here
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // no action needed here
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Matching ignores case, so "Install" or "INSTALL" also match; a null adTask throws.
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // This runs once per host, because timerStarted is never cleared here.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }

        if (host.adTask.equalsIgnoreCase("click")) {
            // This flag is written on each click, independent of whether the timer already
            // started.
            host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // For example, secondParam "20" yields durationSeconds 20; non-integer text makes
                // parseInt throw.
                host.durationSeconds = Integer.parseInt(host.secondParam);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }
}
