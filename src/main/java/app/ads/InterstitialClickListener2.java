package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls10;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickListener2 implements InterstitialAdListener {

    public final Cls10 host;

    public InterstitialClickListener2(Cls10 host) {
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
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.waitTime = Integer.parseInt(this.host.waitSeconds);
                this.host.startCountdown();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
        if (this.host.position == this.host.targetPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.clickCount = 0;
                this.host.reportTask("", 0.0);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.host.showInterstitialAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
