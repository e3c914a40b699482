/*
 * Listens to a Facebook Audience Network interstitial for the host. A load asks the host to show
 * the ad after a delay. The first click starts either the install receiver or a countdown,
 * depending on adTask. Closing the ad or a failed ad cancels the host's countdownTimer. On an
 * error, when the host is at its target position, the step is also finished with a zero report and
 * a "Done..." toast.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls49;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickListener4 implements InterstitialAdListener {
    public final Cls49 host;

    public InterstitialClickListener4(Cls49 webActivity) {
        this.host = webActivity;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Each click sets HomePage.adInteracted. timerStarted keeps the receiver or countdown to the
     * first click. adTask is compared case-insensitively, and a null adTask throws
     * NullPointerException.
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
                // secondValue must be a decimal integer string, for example "30" gives 30.
                // Otherwise NumberFormatException is thrown after timerStarted is set, so no retry
                // happens.
                this.host.waitSeconds = Integer.parseInt(this.host.secondValue);
                this.host.startCountdown();
            }
        }
    }

    public void onAdLoaded(Ad ad) {
        this.host.showInterstitialDelayed();
    }

    public void onError(Ad ad, AdError adError) {
        // The timer is set to null after cancelling so that later null checks, including the one
        // on dismiss, see no running countdown.
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
        // The report is sent only when position equals targetPosition. It sets viewReportType to 0
        // and passes an empty package name with size 0.0. Any exception in this sequence is
        // printed and swallowed.
        if (this.host.position == this.host.targetPosition) {
            try {
                this.host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                this.host.viewReportType = 0;
                this.host.submitReport("", 0.0d);
                Toast.makeText(this.host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onInterstitialDismissed(Ad ad) {
        // Closing the interstitial stops any countdown that a click started.
        if (this.host.countDownTimer != null) {
            this.host.countDownTimer.cancel();
            this.host.countDownTimer = null;
        }
    }

    public void onLoggingImpression(Ad ad) {
    }
}
