package app.ads;

import clas.syma.th.CsMth.Cls18;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdTracker implements AdListener {

    public final Cls18 host;

    public BannerAdTracker(Cls18 cls) {
        this.host = cls;
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.ad_Task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.ad_Task.equalsIgnoreCase("click")) {
            this.host.isPaused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.countDownForTimerSeconds = Integer.parseInt(this.host.seconds);
                this.host.startCountdown();
            }
        }
    }
}
