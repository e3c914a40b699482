/*
 * Connects the owner's native ad to its task flow. A matching load is handed to populateNativeAd,
 * and an error on a click task hides the progress bar. A click on an install or click task
 * registers the install receiver or starts a countdown. The media and impression callbacks do
 * nothing.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls48;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeInstallAdListener implements NativeAdListener {

    public final Cls48 owner;

    public NativeInstallAdListener(Cls48 activity) {
        this.owner = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (owner.adTask.equalsIgnoreCase("click")) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Loads for an ad other than the current nativeAd, or any load while nativeAd is null, are
        // ignored.
        if (owner.nativeAd != null && owner.nativeAd == ad) {
            owner.populateNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.adTask.equalsIgnoreCase("click")) {
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // The countdown length is seconds parsed as an int, e.g. "25" gives timerCount 25.
                owner.timerCount = Integer.parseInt(owner.seconds);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}

    @Override
    public void onMediaDownloaded(Ad ad) {}
}
