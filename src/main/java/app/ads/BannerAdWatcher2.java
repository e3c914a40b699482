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
        if (host.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.ad_task.equalsIgnoreCase("click")) {
            host.updateToast = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // ad_desc must parse as a whole number; a NumberFormatException from parseInt is
                // not caught here.
                host.second = Integer.parseInt(host.ad_desc);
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
