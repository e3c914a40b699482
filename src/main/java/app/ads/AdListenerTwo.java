package app.ads;

import clas.syma.th.CsMth.Cls34;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdListenerTwo implements AdListener {
    public final Cls34 owner;

    public AdListenerTwo(Cls34 resultWebActivity) {
        this.owner = resultWebActivity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.timerPaused = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.seconds = Integer.parseInt(this.owner.secondValue);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
