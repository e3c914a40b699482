/*
 * Manages an interstitial ad for the host. The ad is shown on load, and the host's countdown timer
 * is cancelled and cleared when the ad is dismissed or fails. On failure at the userResult
 * position, it hides the progress bar, sets adInteracted, resets flag to 0, sends an empty 0.0
 * report and toasts "Done...". Clicks trigger install tracking or a countdown once per
 * timerStarted.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls55;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/* ===================== INTERSTITIAL AD HANDLER ===================== */
public class InterstitialAdHandlerThree implements InterstitialAdListener {

    public final Cls55 host;

    public InterstitialAdHandlerThree(Cls55 host) {
        this.host = host;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The timer is cancelled, then nulled, so a second dismiss or a later error sees null and
        // does nothing.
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
        // The error only completes the task when position equals userResult; otherwise the timer
        // is merely stopped.
        if (host.position == host.userResult) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                // flag is reset to 0 before reporting, with an empty package name and a size of
                // 0.0.
                host.flag = 0;
                host.reportAction("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Displaying from onAdLoaded means the interstitial appears as soon as loading finishes.
        host.showInterstitialAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // A shared timerStarted flag makes only the first click of either task type take
            // effect.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // For example, secondParam "25" yields durationSeconds 25; non-numeric text makes
                // parseInt throw.
                host.durationSeconds = Integer.parseInt(host.secondParam);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
