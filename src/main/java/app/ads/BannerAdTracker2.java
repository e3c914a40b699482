package app.ads;

import clas.syma.th.CsMth.Cls20;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdTracker2 implements AdListener {
    public final Cls20 host;

    public BannerAdTracker2(Cls20 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // adTask must be non-null here, and at most one of the two branches can match.
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted is set before anything starts, so later clicks never start the receiver
            // or countdown a second time.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            host.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // waitSecondsText must hold a whole number, since a NumberFormatException from
                // parseInt is not caught here.
                host.countdownSeconds = Integer.parseInt(host.waitSecondsText);
                host.startViewCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
