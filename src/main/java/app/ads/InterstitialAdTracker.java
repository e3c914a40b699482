package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls35;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdTracker implements InterstitialAdListener {

    public final Cls35 host;

    public InterstitialAdTracker(Cls35 cls) {
        host = cls;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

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
                this.host.durationSeconds = Integer.parseInt(this.host.seconds);
                this.host.startCountdown();
            }
        }
    }

    public void onAdLoaded(Ad ad) {
        this.host.showInterstitial();
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
        if (this.host.position == this.host.taskPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewCount = 0;
                this.host.reportTask("", 0.0d);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onInterstitialDismissed(Ad ad) {
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
    }
}
