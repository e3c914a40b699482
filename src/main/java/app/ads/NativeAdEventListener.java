/*
 * Listens to a Facebook Audience Network native ad for the host. When the loaded ad is the one the
 * host holds, the ad is passed to populateNativeAd. The first click starts either the install
 * receiver or a countdown, depending on adTask. A load error hides the progress bar, but only for
 * "click" tasks. The impression and media callbacks do nothing.
 */
package app.ads;

import android.view.View;

import clas.syma.th.HomePage;
import clas.syma.th.CsMth.Cls13;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdEventListener implements NativeAdListener {
    public final Cls13 host;

    public NativeAdEventListener(Cls13 adResultActivity) {
        this.host = adResultActivity;
    }

    /**
     * Each click sets HomePage.adInteracted. timerStarted limits the receiver or countdown to the
     * first click. adTask is matched case-insensitively, and a null adTask throws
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
            // This flag is set on every click of a "click" task, even when the countdown is
            // already running.
            this.host.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                // For example, "30" gives 30. A non-numeric secondParam throws
                // NumberFormatException after timerStarted is already true, so no later click
                // starts the countdown.
                this.host.durationSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onMediaDownloaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
        if (this.host.adTask.equalsIgnoreCase("click")) {
            // Only "click" tasks hide the progress bar on error. For other tasks its visibility is
            // left as it was.
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    public void onAdLoaded(Ad ad) {
        // The identity check (==) skips a callback from any ad object other than the one the host
        // currently holds, such as an earlier request.
        if (this.host.nativeAd != null && this.host.nativeAd == ad) {
            this.host.populateNativeAd(this.host.nativeAd);
        }
    }
}
