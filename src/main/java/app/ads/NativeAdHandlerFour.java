/*
 * Handles callbacks for the host's native ad. When the loaded ad is the host's current nativeAd,
 * it is passed to inflateNativeAd. Errors hide the progress bar only on "click" tasks. Clicks set
 * adInteracted and either register the install receiver or start a countdown, once per
 * timerStarted.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls55;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/* ===================== NATIVE AD LISTENER ===================== */
public class NativeAdHandlerFour implements NativeAdListener {

    public final Cls55 host;

    public NativeAdHandlerFour(Cls55 host) {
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
        // The identity check ignores loads of any ad other than the instance stored in
        // host.nativeAd.
        if (host.nativeAd != null && host.nativeAd == ad) {
            host.inflateNativeAd(host.nativeAd);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // For an "install" task the progress bar is left untouched on error.
        if (host.adTask.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted is shared by both branches, so only the first click does any
            // registering or starting.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // resumeCheck is set on every click, whether or not the countdown has already begun.
            host.resumeCheck = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // For example, "10" gives durationSeconds 10, while a blank or non-numeric
                // secondParam throws NumberFormatException.
                host.durationSeconds = Integer.parseInt(host.secondParam);
                host.startCountdown();
            }
        }
    }
}
