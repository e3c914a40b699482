/*
 * Serves a native ad for the owning Cls42, branching on its taskType. When the owner's current
 * nativeAd loads, it goes to renderNativeAd. An error hides the progress bar for "click" tasks
 * only. Clicks register the install receiver or start a countdown parsed from the second field,
 * guarded by timerStarted, and set the shared HomePage.adInteracted flag.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls42;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickWatcher implements NativeAdListener {
    public final Cls42 owner;

    public NativeAdClickWatcher(Cls42 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A null taskType throws here. An "install" type leaves the progress bar untouched.
        if (this.owner.taskType.equalsIgnoreCase("click")) {

            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Rendering requires the callback's ad to be the same object as owner.nativeAd, so other
        // ad instances are skipped.
        if (owner.nativeAd != null && owner.nativeAd == ad) {
            // Inflate Native Ad into Container
            owner.renderNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.taskType.equalsIgnoreCase("click")) {
            // cancelOnResume is set on every click, even after the countdown has started.
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // For example, second "20" gives durationSeconds 20. Non-numeric text throws
                // NumberFormatException after timerStarted is already true.
                owner.durationSeconds = Integer.parseInt(owner.second);
                owner.startCountdown();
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
