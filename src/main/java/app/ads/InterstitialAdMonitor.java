package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls47;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdMonitor implements InterstitialAdListener {

    public final Cls47 host;

    public InterstitialAdMonitor(Cls47 cls) {
        host = cls;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.durationSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }

    public void onAdLoaded(Ad ad) {
        this.host.showInterstitialAd();
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
        if (this.host.countdownTimer != null) {
            this.host.countdownTimer.cancel();
            this.host.countdownTimer = null;
        }
        if (this.host.position == this.host.targetPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewStatType = 0;
                this.host.sendReport("", 0.0d);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onInterstitialDismissed(Ad ad) {
        if (this.host.countdownTimer != null) {
            this.host.countdownTimer.cancel();
            this.host.countdownTimer = null;
        }
    }
}
