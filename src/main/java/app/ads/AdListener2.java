package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls8;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class AdListener2 implements InterstitialAdListener {
    public final Cls8 host;

    public AdListener2(Cls8 activity) {
        this.host = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        host.showInterstitialDelayed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.countdownSeconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
        if (host.position != host.taskPosition) {
            return;
        }
        try {
            host.progressBar.setVisibility(View.GONE);
            HomePage.adInteracted = true;
            host.viewCount = 0;
            host.reportEvent("", 0.0d);
            Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
