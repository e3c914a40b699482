package app.ads;

import clas.syma.th.CsMth.Cls32;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdWatcher2 implements AdListener {
    public final Cls32 host;

    public BannerAdWatcher2(Cls32 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.taskType.equalsIgnoreCase("install")) {
            HomePage.refreshNeeded = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.taskType.equalsIgnoreCase("click")) {
            host.timerPaused = true;
            HomePage.refreshNeeded = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.durationSeconds = Integer.parseInt(host.durationText);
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
