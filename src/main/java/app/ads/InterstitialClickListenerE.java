package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls58;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickListenerE implements InterstitialAdListener {

    public final Cls58 host;

    public InterstitialClickListenerE(Cls58 host) {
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
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.durationSeconds = Integer.parseInt(this.host.adSecond);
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
        if (this.host.pos == this.host.expectedPos) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewType = 0;
                this.host.reportEvent("", 0.0);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.host.showInterstitial();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
