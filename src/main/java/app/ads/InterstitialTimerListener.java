package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls1;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialTimerListener implements InterstitialAdListener {
    public final Cls1 host;

    public InterstitialTimerListener(Cls1 activity) {
        this.host = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.timer != null) {
            host.timer.cancel();
            host.timer = null;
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
                host.totalSeconds = Integer.parseInt(host.secondParam);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.timer != null) {
            host.timer.cancel();
            host.timer = null;
        }
        if (host.pos != host.expectedPos) {
            return;
        }
        try {
            host.progressBar.setVisibility(View.GONE);
            HomePage.adInteracted = true;
            host.viewAction = 0;
            host.sendEvent("", 0.0d);
            Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
