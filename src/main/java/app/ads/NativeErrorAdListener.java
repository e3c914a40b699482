/*
 * Native ad listener for its owner. It renders the ad through showNativeAd only when the loaded ad
 * is the owner's own nativeAd, and hides progressBar after an error on a click task. A click
 * starts the task named by adTask. The counting flag, not timerStarted, marks that the install
 * receiver or countdown has already been started.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls6;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeErrorAdListener implements NativeAdListener {

    public final Cls6 owner;

    public NativeErrorAdListener(Cls6 activity) {
        this.owner = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {}

    @Override
    public void onError(Ad ad, AdError adError) {
        if (owner.adTask.equalsIgnoreCase("click")) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (owner.nativeAd != null && owner.nativeAd == ad) {
            owner.showNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.counting) {
                owner.counting = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.adTask.equalsIgnoreCase("click")) {
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.counting) {
                owner.counting = true;
                // adSecond must be a decimal integer; "10" sets waitSeconds to 10 before the
                // countdown starts.
                owner.waitSeconds = Integer.parseInt(owner.adSecond);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
