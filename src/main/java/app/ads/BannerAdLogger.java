package app.ads;

import clas.syma.th.CsMth.Cls53;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdLogger implements AdListener {

    public final Cls53 host;

    public BannerAdLogger(Cls53 cls) {
        this.host = cls;
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.timerPaused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.totalSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }
}
