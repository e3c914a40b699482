package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls39;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdErrorListener implements NativeAdListener
{

    public final Cls39 panel;

    public NativeAdErrorListener(Cls39 panel)
    {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError) {
        if (panel.adTask.equalsIgnoreCase("click")) {
            panel.progressBar.setVisibility(View.GONE);
        }
    }

    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = panel.nativeAd;
        if (nativeAd != null && nativeAd == ad) {
            panel.populateNativeAd(nativeAd);
        }
    }

    public void onAdClicked(Ad ad) {
        if (panel.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.adTask.equalsIgnoreCase("click")) {
            panel.timerPaused = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.timerSeconds = Integer.parseInt(panel.seconds);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
