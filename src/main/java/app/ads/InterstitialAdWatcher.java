package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls59;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdWatcher implements InterstitialAdListener {

    public final Cls59 host;

    public InterstitialAdWatcher(Cls59 cls) {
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
                this.host.second1 = Integer.parseInt(this.host.duration);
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
        if (this.host.cdt != null) {
            this.host.cdt.cancel();
            this.host.cdt = null;
        }
        if (this.host.position == this.host.randomNumber) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.actionCount = 0;
                this.host.submitAction("", 0.0d);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onInterstitialDismissed(Ad ad) {
        if (this.host.cdt != null) {
            this.host.cdt.cancel();
            this.host.cdt = null;
        }
    }
}
