/*
 * Drives an interstitial ad for the host. The ad is shown as soon as it loads. Dismissal or
 * failure cancels and drops the host's countdown timer. Clicks start install tracking or a timed
 * countdown once, guarded by countdownStarted. A failure at the fourthPosition step closes out the
 * task: the progress bar is hidden, adInteracted is set, serviceType is reset to 0 and an empty
 * report of 0.0 is sent.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls31;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/* ===================== INTERSTITIAL AD HANDLER ===================== */
public class InterstitialAdHandler3 implements InterstitialAdListener {

    public final Cls31 host;

    public InterstitialAdHandler3(Cls31 host) {
        this.host = host;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    /**
     * Nulling the timer after cancel lets later null checks, here and in onError, skip a timer
     * that is already stopped.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
        // Only the position equal to fourthPosition finishes the task on error; other positions
        // just lose the timer.
        if (host.position == host.fourthPosition) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                host.serviceType = 0;
                host.reportAd("", 0.0);
                // Failures in the UI or report steps are printed and ignored, so the error
                // callback returns normally.
                Toast.makeText(host.wContext, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown straight from the load callback, so display follows loading with no
        // extra step.
        host.showInterstitial();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // countdownStarted guards both branches, so only the first qualifying click acts.
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                // secondTime must parse as an integer; for example, "20" gives waitingCounter 20,
                // while other text throws NumberFormatException.
                host.waitingCounter = Integer.parseInt(host.secondTime);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
