package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls50;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdMediaListener implements NativeAdListener {

    public final Cls50 panel;

    public NativeAdMediaListener(Cls50 panel) {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError) {
        if (panel.ad_task.equalsIgnoreCase("click")) {
            panel.progress.setVisibility(View.GONE);
        }
    }

    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = panel.nativeAd;
        if (nativeAd != null && nativeAd == ad) {
            panel.showNativeAd(nativeAd);
        }
    }

    public void onAdClicked(Ad ad) {
        if (panel.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.ad_task.equalsIgnoreCase("click")) {
            panel.paused = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.timer = Integer.parseInt(panel.second);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
