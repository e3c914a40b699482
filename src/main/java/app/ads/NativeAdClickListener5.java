/*
 * Listens to a native ad for a Cls32 screen. On load it renders the ad only if the loaded object
 * is slot.nativeAd. An error in the "click" task hides the progress bar. Clicks mark
 * HomePage.adInteracted. While timerStarted is false, a click registers the install receiver for
 * "install", or for "click" sets updateToast and starts a countdown read from ad_desc.
 */
package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls32;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickListener5 implements NativeAdListener {
    public final Cls32 slot;
    public NativeAdClickListener5(Cls32 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.ad_task.equalsIgnoreCase("click")) {
            // Set on every click of the click task, even when the countdown has already started.
            slot.updateToast = true;
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // "15" gives 15; non-numeric ad_desc throws NumberFormatException.
                slot.second = Integer.parseInt(slot.ad_desc);
                slot.startCountdown();
            }
        }
    }
    public void onError(Ad ad, AdError adError) {
        // An error in the install task leaves the progress bar as it is.
        if (slot.ad_task.equalsIgnoreCase("click")) {
            slot.progressBar.setVisibility(View.GONE);
        }
    }
    public void onAdLoaded(Ad ad) {
        // Reference comparison, so a callback from any other NativeAd object, including an older
        // one, is not rendered.
        if (slot.nativeAd != null && slot.nativeAd == ad) {
            slot.inflateNativeAd(slot.nativeAd);
        }
    }
    public void onLoggingImpression(Ad ad) {
    }
    public void onMediaDownloaded(Ad ad) {
    }
}
