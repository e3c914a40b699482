/*
 * Starts a follow-up step on the host the first time a Facebook Audience Network ad is clicked. An
 * "install" task registers the host's install receiver. A "click" task reads a whole-second count
 * and starts the host's countdown. The impression, error and load callbacks do nothing.
 */
package app.ads;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdEventListener implements AdListener {
    public final Cls2 host;

    public AdEventListener(Cls2 adResultActivity) {
        this.host = adResultActivity;
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    /**
     * Each click sets the shared HomePage.adInteracted flag. timerStarted limits the receiver or
     * countdown to the first click. adTask is compared case-insensitively, so "INSTALL" matches,
     * and a null adTask throws NullPointerException.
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
            // This flag is set on every click of a "click" task, even after the countdown is
            // already running.
            this.host.finishTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // secondParam must be a decimal integer string, for example "30" gives 30. Any
                // other value makes parseInt throw NumberFormatException after timerStarted is
                // already true, so later clicks do not retry.
                this.host.durationSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }
}
