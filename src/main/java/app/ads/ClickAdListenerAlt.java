package app.ads;

import clas.syma.th.CsMth.Cls10;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class ClickAdListenerAlt implements AdListener {

    public final Cls10 host;

    public ClickAdListenerAlt(Cls10 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.taskType.equalsIgnoreCase("click")) {
            this.host.paused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.waitTime = Integer.parseInt(this.host.waitSeconds);
                this.host.startCountdown();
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
