package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls34;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickListenerC implements InterstitialAdListener {

    public final Cls34 host;

    public InterstitialClickListenerC(Cls34 host) {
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
                this.host.seconds = Integer.parseInt(this.host.secondValue);
                this.host.startCountdown();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (this.host.timer != null) {
            this.host.timer.cancel();
            this.host.timer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.host.timer != null) {
            this.host.timer.cancel();
            this.host.timer = null;
        }
        if (this.host.position == this.host.matchPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewCount = 0;
                this.host.reportTask("", 0.0);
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
