package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls4;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdListenerTwo implements InterstitialAdListener {
    public final Cls4 owner;

    public InterstitialAdListenerTwo(Cls4 resultWebViewActivity12) {
        this.owner = resultWebViewActivity12;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        CountDownTimer countDownTimer = this.owner.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            Cls4 resultWebViewActivity12 = this.owner;
            resultWebViewActivity12.countDownTimer = null;
        }
        if (this.owner.position == this.owner.targetPosition) {
            try {
                this.owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.owner.actionCount = 0;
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
                this.owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.totalSeconds = Integer.parseInt(this.owner.secondValue);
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
