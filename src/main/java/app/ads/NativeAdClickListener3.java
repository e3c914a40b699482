/*
 * Listens to a native ad for the owning Cls19. When the owner's current nativeAd loads, it is
 * handed to inflateNativeAd. On a load error, the progress bar is hidden, but only for "click"
 * tasks. Clicks register the install receiver or start a countdown from secondValue, each once via
 * timerStarted, and mark HomePage.adInteracted.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls19;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickListener3 implements NativeAdListener {
    public final Cls19 owner;

    public NativeAdClickListener3(Cls19 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // For an "install" task, an error leaves the progress bar visible.
        if (this.owner.adTask.equalsIgnoreCase("click")) {

            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The comparison is by reference, so a load callback from any ad other than the owner's
        // current nativeAd is ignored.
        if (owner.nativeAd != null && owner.nativeAd == ad) {
            // Inflate Native Ad into Container
            owner.inflateNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            // timerPaused is set on every click-task click, even when the countdown is already
            // running.
            owner.timerPaused = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // For example, a secondValue of "30" gives durationSeconds 30. Non-numeric text
                // throws after timerStarted is set, so no countdown ever starts.
                owner.durationSeconds = Integer.parseInt(owner.secondValue);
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
