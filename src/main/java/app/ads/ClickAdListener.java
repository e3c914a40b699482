package app.ads;

import clas.syma.th.CsMth.Cls58;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class ClickAdListener implements AdListener {

    public final Cls58 host;

    public ClickAdListener(Cls58 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.durationSeconds = Integer.parseInt(this.host.adSecond);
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
