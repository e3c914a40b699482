/*
 * Handles the host's native ad. When the loaded ad is the host's current nativeAd, it is handed to
 * populateNativeAd. A click sets HomePage.adInteracted and starts the adTask job: an install
 * receiver for "install", or a countdown from secondsText for "click". An error hides the progress
 * bar only when the task is "click".
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls5;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeInstallClickAdListener implements NativeAdListener {
    public final Cls5 host;

    public NativeInstallClickAdListener(Cls5 host) {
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
        // Comparing references drops load callbacks for any ad other than the one the host holds
        // now.
        if (host.nativeAd != null && host.nativeAd == ad) {
            host.populateNativeAd(host.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // cancelOnResume is set on each click, outside the guard that starts the countdown
            // once.
            host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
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
