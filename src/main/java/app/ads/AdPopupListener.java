package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls40;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class AdPopupListener implements InterstitialAdListener {

    public final Cls40 screen;

    public AdPopupListener(Cls40 screen) {
        this.screen = screen;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        CountDownTimer timer = screen.countDownTimer;
        if (timer != null) {
            timer.cancel();
            screen.countDownTimer = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        screen.showInterstitialAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (screen.adTask.equalsIgnoreCase("install")) {
            HomePage.adHandled = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
                screen.registerInstallReceiver();
            }
        }

        if (screen.adTask.equalsIgnoreCase("click")) {
            HomePage.adHandled = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
                screen.totalSeconds = Integer.parseInt(screen.secondTask);
                screen.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        CountDownTimer timer = screen.countDownTimer;
        if (timer != null) {
            timer.cancel();
            screen.countDownTimer = null;
        }

        if (screen.pos != screen.targetPosition) {
            return;
        }

        try {
            screen.progressBar.setVisibility(View.GONE);
            HomePage.adHandled = true;
            screen.taskCount = 0;
            screen.reportTask("", 0.0);
            Toast.makeText(screen.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
