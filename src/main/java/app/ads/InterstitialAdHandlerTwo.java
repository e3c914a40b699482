/*
 * Controls an interstitial ad for the host. On load the ad is displayed, and on dismissal or error
 * the countdownTimer is cancelled and set to null. If the error happens when pos equals
 * taskPosition, the task is closed with an empty 0.0 report, step reset to 0 and a "Done..."
 * toast. Clicks on an "install" or "click" taskType register the install receiver or start a
 * countdown, each only once via timerStarted.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls43;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/* ===================== INTERSTITIAL AD HANDLER ===================== */
public class InterstitialAdHandlerTwo implements InterstitialAdListener {

    public final Cls43 host;

    public InterstitialAdHandlerTwo(Cls43 host) {
        this.host = host;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // no action needed here
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Setting the field to null after cancel stops later callbacks from cancelling the same
        // timer again.
        if (host.countdownTimer != null) {
            host.countdownTimer.cancel();
            host.countdownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countdownTimer != null) {
            host.countdownTimer.cancel();
            host.countdownTimer = null;
        }
        // Only when pos matches taskPosition does an ad error end the task; at other positions
        // nothing else happens.
        if (host.pos == host.taskPosition) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                // step is reset before reportEvent runs with an empty package name and a size of
                // 0.0.
                host.step = 0;
                host.reportEvent("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown directly from the load callback, so no separate display call is needed.
        host.showInterstitial();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // taskType must be non-null; it matches at most one of "install" and "click", ignoring
        // case.
        if (host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.taskType.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // For example, durationSeconds "30" sets campainTime to 30; text that is not an
                // integer throws NumberFormatException.
                host.campainTime = Integer.parseInt(host.durationSeconds);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }
}
