package app.ads;

import clas.syma.th.CsMth.Cls46;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdListenerThree implements AdListener {
    public final Cls46 owner;

    public AdListenerThree(Cls46 resultWebActivity9) {
        this.owner = resultWebActivity9;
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
                this.owner.registerPackageReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.timeLimit = Integer.parseInt(this.owner.secondsParam);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
