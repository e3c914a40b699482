/*
 * Listens to an interstitial ad for a Cls17 instance. It shows the ad once it loads, and on a
 * click it starts install watching or a countdown depending on the task, guarded by timerStarted.
 * Dismissal or failure cancels and clears the instance's timer. A failure when pos equals pos_s
 * also finishes the action, with an empty package name and size 0.0.
 */
package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls17;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class BannerInterstitialListener implements InterstitialAdListener {

    public final Cls17 screen;

    public BannerInterstitialListener(Cls17 screen) {
        this.screen = screen;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The timer is cancelled, then nulled, so repeat calls are harmless and later code sees no
        // running countdown.
        CountDownTimer timer = screen.timer;
        if (timer != null) {
            timer.cancel();
            screen.timer = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown straight from the load callback.
        screen.showInterstitialAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (screen.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.registerInstallReceiver();
            }
        }

        // The countdown length is secondsText parsed as an integer, e.g. "10" gives 10.
        // Non-numeric text throws NumberFormatException.
        if (screen.task.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!screen.timerStarted) {
                screen.timerStarted = true;
                screen.seconds = Integer.parseInt(screen.secondsText);
                screen.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        CountDownTimer timer = screen.timer;
        if (timer != null) {
            timer.cancel();
            screen.timer = null;
        }

        // When pos differs from pos_s, a failure only stops the timer.
        if (screen.pos != screen.pos_s) {
            return;
        }

        try {
            screen.progressBar.setVisibility(View.GONE);
            HomePage.adInteracted = true;
            // act is reset to 0 before reporting an empty package with size 0.0. Exceptions from
            // hiding the progress bar, reporting or the toast are printed and swallowed.
            screen.act = 0;
            screen.reportAction("", 0.0);
            Toast.makeText(screen.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
