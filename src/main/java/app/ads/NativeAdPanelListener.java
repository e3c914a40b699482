package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls8;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdPanelListener implements NativeAdListener
{
    public final Cls8 panel;

    public NativeAdPanelListener(Cls8 panel) {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError)
    {
        if (panel.adTask.equalsIgnoreCase("click"))
        {
            panel.progressBar.setVisibility(View.GONE);
        }
    }

    public void onAdLoaded(Ad ad)
    {
        NativeAd nativeAd = panel.nativeAd;
        if (nativeAd != null && nativeAd == ad)
        {
            panel.populateNativeAd(nativeAd);
        }
    }

    public void onAdClicked(Ad ad)
    {
        if (panel.adTask.equalsIgnoreCase("install"))
        {
            HomePage.adInteracted = true;
            if (!panel.countdownStarted)
            {
                panel.countdownStarted = true;
                panel.registerInstallReceiver();
            }
        }

        if (panel.adTask.equalsIgnoreCase("click"))
        {
            panel.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!panel.countdownStarted)
            {
                panel.countdownStarted = true;
                panel.countdownSeconds = Integer.parseInt(panel.secondsText);
                panel.startCountdown();
            }
        }

    }

    public void onLoggingImpression(Ad ad)
    {
    }

    public void onMediaDownloaded(Ad ad)
    {
    }
}
