package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls16;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialTimeoutListener implements InterstitialAdListener {
    public final Cls16 host;

    public InterstitialTimeoutListener(Cls16 activity) {
        this.host = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countdownTimer != null) {
            host.countdownTimer.cancel();
            host.countdownTimer = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        host.showInterstitial();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.timeSeconds = Integer.parseInt(host.waitSeconds);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countdownTimer != null) {
            host.countdownTimer.cancel();
            host.countdownTimer = null;
        }
        if (host.position != host.targetPosition) {
            return;
        }
        try {
            host.progressBar.setVisibility(View.GONE);
            HomePage.adInteracted = true;
            host.actionType = 0;
            host.reportProgress("", 0.0d);
            Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
