package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls46;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickListenerD implements InterstitialAdListener {

    public final Cls46 host;

    public InterstitialClickListenerD(Cls46 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerPackageReceiver();
            }
        }
        if (this.host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.timeLimit = Integer.parseInt(this.host.secondsParam);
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
        if (this.host.position == this.host.taskPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewCode = 0;
                this.host.submitResult("", 0.0);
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
