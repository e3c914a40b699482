/*
 * Listens to the owner's native ad. A load is rendered only if it is the owner's current nativeAd,
 * and a load error on a click task hides the progress bar. A click either registers the install
 * receiver, or sets timerPausedOnResume and starts a countdown of seconds seconds; timerStarted
 * allows that setup only once.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls36;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeClickAdListener2 implements NativeAdListener {
    public final Cls36 owner;

    public NativeClickAdListener2(Cls36 activity) {
        this.owner = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {}

    @Override
    public void onError(Ad ad, AdError adError) {
        if (owner.taskType.equalsIgnoreCase("click")) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check ignores callbacks for any ad other than the one the owner currently
        // holds, e.g. an earlier instance that has been replaced.
        if (owner.nativeAd != null && owner.nativeAd == ad) {
            owner.showNativeAd(owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.taskType.equalsIgnoreCase("click")) {
            owner.timerPausedOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // seconds must be a decimal integer; "30" sets durationSeconds to 30.
                owner.durationSeconds = Integer.parseInt(owner.seconds);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
