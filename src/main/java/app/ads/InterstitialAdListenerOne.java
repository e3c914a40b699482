package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls28;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdListenerOne implements InterstitialAdListener {
    public final Cls28 owner;

    public InterstitialAdListenerOne(Cls28 resultWebActivity5) {
        this.owner = resultWebActivity5;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        CountDownTimer countDownTimer = this.owner.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            Cls28 resultWebActivity5 = this.owner;
            resultWebActivity5.countDownTimer = null;
        }
        if (this.owner.pos == this.owner.targetPos) {
            try {
                this.owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.owner.actionType = 0;
                this.owner.reportAction("", 0.0d);
                Toast.makeText(this.owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.owner.showInterstitialAd();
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
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.countdownSeconds = Integer.parseInt(this.owner.secondText);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        CountDownTimer countDownTimer = this.owner.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.owner.countDownTimer = null;
        }
    }
}
