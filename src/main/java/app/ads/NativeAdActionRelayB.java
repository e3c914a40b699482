/*
 * Connects native ad callbacks to a Cls24 task. A load inflates the ad only if it is the owner's
 * current nativeAd. A click registers the package receiver for an "install" adTask, or for "click"
 * sets cancelOnResume and starts the countdown, with timerStarted allowing one start. An error
 * hides the progress bar only for click tasks.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls24;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdActionRelayB implements NativeAdListener {

    public final Cls24 owner;

    public NativeAdActionRelayB(Cls24 activity) {
        owner = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // After timerStarted is set, later clicks only refresh HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerPackageReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            // Set on every click-task click, ahead of the guard.
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondText must parse as an int, e.g. "15" gives waitSeconds 15; other text
                // throws.
                owner.waitSeconds = Integer.parseInt(owner.secondText);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Loads of any ad other than the current nativeAd are ignored by the reference check.
        if (owner.nativeAd != null &&
                owner.nativeAd == ad) {
            owner.inflateNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onMediaDownloaded(Ad ad) {}

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
        if (owner.adTask.equalsIgnoreCase("click")) {
            // For install tasks the progress bar keeps its state.
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
