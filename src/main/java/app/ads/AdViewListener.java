/*
 * Starts a follow-up step on the host the first time a Facebook Audience Network ad is clicked. An
 * "install" task registers the host's install receiver. A "click" task parses secondParam into
 * durationSeconds and starts the countdown. The impression, error and load callbacks do nothing.
 */
package app.ads;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls55;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdViewListener implements AdListener {
    public final Cls55 host;

    public AdViewListener(Cls55 resultWebViewActivity) {
        this.host = resultWebViewActivity;
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    /**
     * Each click sets the shared HomePage.adInteracted flag. timerStarted allows only a single
     * start per host. adTask is compared case-insensitively, and a null adTask throws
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
            // resumeCheck is set on every click of a "click" task, including clicks after the
            // countdown has started.
            this.host.resumeCheck = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // For example, "30" gives 30 seconds. A non-numeric secondParam throws
                // NumberFormatException after timerStarted is already true, so no later click
                // starts the countdown.
                this.host.durationSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }
}
