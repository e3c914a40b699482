/*
 * Handles the host's interstitial ad. On load it calls showInterstitial, and on click it starts
 * the task in action: "install" registers an install receiver, and "click" parses secondsText and
 * starts a countdown. Dismissal and errors cancel and null countDownTimer. If an error arrives
 * when pos equals expectedPos, it hides the progress bar, sets HomePage.adInteracted, resets
 * reportType to 0, sends an empty action and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls44;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandlerC implements InterstitialAdListener {
    public final Cls44 host;

    public InterstitialAdHandlerC(Cls44 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.action.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.action.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            // Only the first click starts the countdown; a secondsText of "20" sets seconds to 20.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.seconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            // Setting the field to null keeps dismissal from cancelling a timer that is already
            // stopped.
            host.countDownTimer = null;
        }
        if (host.pos == host.expectedPos) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                host.reportType = 0;
                // The action goes out with an empty name and a size of 0.0.
                host.sendAction("", 0.0);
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
        host.showInterstitial();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
    }
}
