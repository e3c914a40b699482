/*
 * Receives the host's native ad events. A load of the host's own nativeAd is passed to
 * displayNativeAd. An error hides the progress bar for "click" tasks. Clicks set adInteracted and
 * then, on the first click only, guarded by countdownStarted, either register the install receiver
 * or start a countdown from secondTime.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls31;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/* ===================== NATIVE AD LISTENER ===================== */
public class NativeAdHandlerTwo implements NativeAdListener {

    public final Cls31 host;

    public NativeAdHandlerTwo(Cls31 host) {
        this.host = host;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // no action needed here
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check drops callbacks from any ad other than the instance held in
        // host.nativeAd.
        if (host.nativeAd != null && host.nativeAd == ad) {
            host.displayNativeAd(host.nativeAd);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // adTask must be non-null; for install tasks the progress bar stays as it is on error.
        if (host.adTask.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // countdownStarted is shared by both branches, so only the first qualifying click
            // acts.
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // cancelT is set on each click, before the once-only guard.
            host.cancelT = true;
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                // For example, secondTime "12" sets waitingCounter to 12; text that is not an
                // integer throws after countdownStarted is already true.
                host.waitingCounter = Integer.parseInt(host.secondTime);
                host.startCountdown();
            }
        }
    }
}
