/*
 * Listens to a Facebook Audience Network interstitial for the host. A load asks the host to show
 * it. The first click starts either the install receiver or a countdown, depending on adTask.
 * Dismissal and errors cancel and clear countDownTimer. On an error, if host.x matches
 * targetPosition, it also hides the progress bar, marks the ad as interacted with, reports with
 * type 0 and empty data, and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls60;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialDismissListener implements InterstitialAdListener {
    public final Cls60 host;

    public InterstitialDismissListener(Cls60 resultWebActivity) {
        this.host = resultWebActivity;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Each click sets HomePage.adInteracted. timerStarted allows one start per host. adTask is
     * matched case-insensitively, and a null adTask throws NullPointerException.
     */
    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // For example, "25" gives 25 seconds. A non-numeric secondParam throws
                // NumberFormatException after timerStarted is already true, so later clicks do not
                // restart.
                this.host.seconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }

    public void onAdLoaded(Ad ad) {
        this.host.showInterstitialAd();
    }

    public void onError(Ad ad, AdError adError) {
        // Nulling the timer after cancelling makes the dismiss callback and other null checks
        // treat the countdown as gone.
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
        // The completion report is sent only on this match. It carries an empty package name and
        // size 0.0, and any exception in the sequence is printed and swallowed.
        if (this.host.x == this.host.targetPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.ActionType = 0;
                this.host.reportAction("", 0.0d);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onInterstitialDismissed(Ad ad) {
        // Closing the ad stops any countdown a click started.
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
    }

    public void onLoggingImpression(Ad ad) {
    }
}
