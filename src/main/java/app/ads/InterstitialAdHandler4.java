/*
 * Runs the host's interstitial ad. A loaded ad is shown at once, and a click starts the "install"
 * or "click" task. Dismissal or an error cancels the host's viewTimer. An error while position
 * equals targetPosition also finishes the step: it hides the progress bar, sets
 * HomePage.adInteracted, zeroes viewEventType, reports an empty event and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls20;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandler4 implements InterstitialAdListener {
    public final Cls20 host;

    public InterstitialAdHandler4(Cls20 host) {
        this.host = host;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.viewTimer != null) {
            host.viewTimer.cancel();
            // Nulling the field after cancel lets later checks see that no timer runs, and makes a
            // second cancel a no-op.
            host.viewTimer = null;
        }
        if (host.position == host.targetPosition) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                host.viewEventType = 0;
                host.reportEvent("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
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
    public void onLoggingImpression(Ad ad) {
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
            // The guard starts the countdown only on the first click; a waitSecondsText of "15"
            // gives 15 seconds.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.countdownSeconds = Integer.parseInt(host.waitSecondsText);
                host.startViewCountdown();
            }
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.viewTimer != null) {
            host.viewTimer.cancel();
            host.viewTimer = null;
        }
    }
}
