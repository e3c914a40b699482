package app.ads;

import clas.syma.th.CsMth.Cls3;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdWatcher implements AdListener {

    public final Cls3 host;

    public BannerAdWatcher(Cls3 cls) {
        this.host = cls;
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerPackageReceiver();
            }
        }

        if (this.host.taskType.equalsIgnoreCase("click")) {
            this.host.timerPaused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.waitSeconds = Integer.parseInt(this.host.secondText);
                this.host.startCountdown();
            }
        }
    }
}
