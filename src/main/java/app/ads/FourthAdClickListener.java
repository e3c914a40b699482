package app.ads;

import clas.syma.th.CsMth.Cls51;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FourthAdClickListener implements AdListener {
    public final Cls51 host;

    public FourthAdClickListener(Cls51 activity) {
        this.host = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerPackageReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            host.stopTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.infly = Integer.parseInt(host.second);
                host.startCountdown();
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
