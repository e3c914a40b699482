package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls27;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdLoadListener implements NativeAdListener
{

    public final Cls27 panel;

    public NativeAdLoadListener(Cls27 panel)
    {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError)
    {
        if (panel.task.equalsIgnoreCase("click"))
        {
            panel.progressBar.setVisibility(View.GONE);
        }
    }

    public void onAdLoaded(Ad ad)
    {
        NativeAd nativeAd = panel.nativeAd;
        if (nativeAd != null && nativeAd == ad)
        {
            panel.bindNativeAd(nativeAd);
        }
    }

    public void onAdClicked(Ad ad)
    {
        if (panel.task.equalsIgnoreCase("install"))
        {
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.task.equalsIgnoreCase("click"))
        {
            panel.rewardPending = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.seconds = Integer.parseInt(panel.second);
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
