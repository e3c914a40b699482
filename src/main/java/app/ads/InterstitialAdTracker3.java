package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls14;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdTracker3 implements InterstitialAdListener {
    public final Cls14 host;

    public InterstitialAdTracker3(Cls14 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted is set before starting, so only the first click starts the receiver or
            // countdown.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.timeoutSeconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        host.showInterstitialAd();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            // Nulling the field after cancel lets the null checks tell that no countdown is
            // pending.
            host.countDownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
        if (host.position == host.targetPosition) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                host.viewCount = 0;
                host.reportEvent("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
