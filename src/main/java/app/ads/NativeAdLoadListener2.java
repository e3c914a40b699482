/*
 * Listens to a Facebook Audience Network native ad for the host. If the loaded ad is the exact
 * object the host holds, it is passed to populateNativeAd. An error hides the progress bar for
 * "click" tasks. The first click either registers the install receiver or parses duration and
 * starts the countdown. The impression and media callbacks do nothing.
 */
package app.ads;

import android.view.View;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls37;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdLoadListener2 implements NativeAdListener {
    public final Cls37 host;

    public NativeAdLoadListener2(Cls37 adResultActivity) {
        this.host = adResultActivity;
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdLoaded(Ad ad) {
        // The reference comparison ignores load callbacks from any ad object other than the one
        // the host currently holds.
        if (this.host.nativeAd != null && this.host.nativeAd == ad) {
            this.host.populateNativeAd(this.host.nativeAd);
        }
    }

    public void onError(Ad ad, AdError adError) {
        // The progress bar is hidden only for "click" tasks. Other tasks keep whatever visibility
        // it had.
        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each click sets HomePage.adInteracted. timerStarted makes the start happen on the first
     * click only. adTask is compared case-insensitively, and a null adTask throws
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
            // cancelOnResume is set on every click of a "click" task, even if the countdown has
            // already begun.
            this.host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // duration must be a decimal integer string, for example "40" gives 40. Otherwise
                // NumberFormatException is thrown after timerStarted is true, so no retry follows.
                this.host.seconds = Integer.parseInt(this.host.duration);
                this.host.startCountdown();
            }
        }
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
