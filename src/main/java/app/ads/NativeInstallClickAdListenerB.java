/*
 * Serves the host's native ad. When the loaded ad is the host's current one, it goes to
 * inflateNativeAd. A click marks HomePage.adInteracted and starts the adTask job once, guarded by
 * countdownStarted: a package receiver for "install", or a countdown from secondsText for "click".
 * An error hides the progress bar for the "click" task only.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls7;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeInstallClickAdListenerB implements NativeAdListener {
    public final Cls7 host;

    public NativeInstallClickAdListenerB(Cls7 host) {
        this.host = host;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.adTask.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check skips load callbacks from an ad the host no longer holds.
        if (host.nativeAd != null && host.nativeAd == ad) {
            host.inflateNativeAd(host.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.registerPackageReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // stopTimerOnResume is raised on each click, even after countdownStarted is already
            // true.
            host.stopTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.countdownStarted) {
                host.countdownStarted = true;
                host.seconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
