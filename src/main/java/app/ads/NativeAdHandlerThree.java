/*
 * Listens to the host's native ad. A load matching host.nativeAd is shown with showNativeAd, and
 * an error hides the progress bar when taskType is "click". Clicks mark adInteracted and either
 * register the install receiver or start a countdown from durationSeconds. Each happens only once,
 * guarded by timerStarted. Impression and media callbacks do nothing.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls43;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/* ===================== NATIVE AD LISTENER ===================== */
public class NativeAdHandlerThree implements NativeAdListener {

    public final Cls43 host;

    public NativeAdHandlerThree(Cls43 host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Reference equality means only the ad currently held by the host is rendered; other
        // instances are ignored.
        if (host.nativeAd != null && host.nativeAd == ad) {
            host.showNativeAd(host.nativeAd);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // A null taskType throws here; install tasks keep the progress bar on error.
        if (host.taskType.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // This guard lets only the first click register the receiver.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }

        if (host.taskType.equalsIgnoreCase("click")) {
            // This flag is raised on every click, ahead of the once-only check.
            host.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // The text field durationSeconds is parsed into campainTime; "40" gives 40, and
                // non-integer text throws NumberFormatException.
                host.campainTime = Integer.parseInt(host.durationSeconds);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // no action needed here
    }
}
