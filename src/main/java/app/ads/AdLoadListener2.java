/*
 * Starts a follow-up step on the host the first time a Facebook Audience Network ad is clicked.
 * The step depends on taskType: an "install" task registers the install receiver, and a "click"
 * task parses a second count into campainTime and starts the countdown. The impression, error and
 * load callbacks do nothing.
 */
package app.ads;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls43;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdLoadListener2 implements AdListener {
    public final Cls43 host;

    public AdLoadListener2(Cls43 adWebViewActivity) {
        this.host = adWebViewActivity;
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    /**
     * Each click sets the shared HomePage.adInteracted flag. timerStarted limits the start to the
     * first click. taskType is matched case-insensitively, and a null taskType throws
     * NullPointerException.
     */
    public void onAdClicked(Ad ad) {
        if (this.host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.taskType.equalsIgnoreCase("click")) {
            // This flag is set on every click of a "click" task, even when the countdown is
            // already running.
            this.host.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // durationSeconds is a string here, for example "45" gives 45. A non-numeric value
                // throws NumberFormatException after timerStarted is already true, so no later
                // click starts the countdown.
                this.host.campainTime = Integer.parseInt(this.host.durationSeconds);
                this.host.startCountdown();
            }
        }
    }
}
