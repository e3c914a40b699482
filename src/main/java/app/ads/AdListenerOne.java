package app.ads;

import clas.syma.th.CsMth.Cls22;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdListenerOne implements AdListener {
    public final Cls22 owner;

    public AdListenerOne(Cls22 resultWebActivity3) {
        this.owner = resultWebActivity3;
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
            if (!this.owner.isTimerStarted) {
                this.owner.isTimerStarted = true;
                this.owner.registerPackageReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.owner.isTimerStarted) {
                this.owner.isTimerStarted = true;
                this.owner.countdownSeconds = Integer.parseInt(this.owner.countdownSecondsText);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
