/*
 * Listens to an interstitial ad for a Cls40 instance. It shows the ad as soon as it loads, and on
 * a click it starts either install watching or a countdown, guarded by countdownStarted. Dismissal
 * or failure cancels and clears the instance's countDownTimer. A failure at the target position
 * also completes the task, with an empty package name and a size of zero.
 */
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
        // The timer is read into a local, cancelled, then nulled, so a repeat call finds null and
        // does nothing.
        CountDownTimer timer = screen.countDownTimer;
        if (timer != null) {
            timer.cancel();
            screen.countDownTimer = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Showing happens directly from the load callback, so the ad appears as soon as it is
        // ready.
        screen.showInterstitialAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (screen.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
                screen.registerInstallReceiver();
            }
        }

        // No resume flag is set here. The countdown length comes from secondsText parsed as an
        // integer, e.g. "20" gives 20 seconds.
        if (screen.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!screen.countdownStarted) {
                screen.countdownStarted = true;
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
        CountDownTimer timer = screen.countDownTimer;
        if (timer != null) {
            timer.cancel();
            screen.countDownTimer = null;
        }

        // When position differs from targetPosition, a failure only stops the timer.
        if (screen.position != screen.targetPosition) {
            return;
        }

        try {
            screen.progressBar.setVisibility(View.GONE);
            HomePage.adInteracted = true;
            // viewCount is reset to 0 before submitting an empty package with size 0.0. Any
            // exception in this block is printed and swallowed.
            screen.viewCount = 0;
            screen.submitTask("", 0.0);
            Toast.makeText(screen.context, "Done...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
