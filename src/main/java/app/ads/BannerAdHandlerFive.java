/*
 * Handles banner ad clicks for the host. An "install" task sets HomePage.adInteracted and
 * registers the host's package receiver. A "click" task parses a duration and starts the
 * countdown. Both do so only the first time, as guarded by countdownStarted.
 */
package app.ads;

import clas.syma.th.CsMth.Cls7;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/* ===================== BANNER AD HANDLER ===================== */
public class BannerAdHandlerFive implements AdListener {

    public final Cls7 host;

    public BannerAdHandlerFive(Cls7 host) {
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
        // A null adTask makes this throw, and only one branch can match a given value.
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // Because this flag is shared by both branches, only the first qualifying click
            // registers or starts anything.
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.registerPackageReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // This is raised on every click, even after the countdown has begun.
            host.stopTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                // For example, secondsText "45" gives seconds 45; non-numeric text throws
                // NumberFormatException.
                host.seconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }
}
