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
        if (slot.taskType.equalsIgnoreCase("install")) {
            HomePage.taskUpdated = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.taskType.equalsIgnoreCase("click")) {
            slot.timerPaused = true;
            HomePage.taskUpdated = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.durationSeconds = Integer.parseInt(slot.durationText);
                slot.startCountdown();
            }
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.taskType.equalsIgnoreCase("click")) {
            slot.progressBar.setVisibility(View.GONE);
        }
    }
    public void onAdLoaded(Ad ad) {
        if (slot.nativeAd != null && slot.nativeAd == ad) {
            slot.inflateNativeAd(slot.nativeAd);
        }
    }
    public void onLoggingImpression(Ad ad) {
    }
    public void onMediaDownloaded(Ad ad) {
    }
}
