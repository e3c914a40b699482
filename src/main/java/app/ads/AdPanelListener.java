package app.ads;

import clas.syma.th.CsMth.Cls1;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdPanelListener implements AdListener
{

    public final Cls1 panel;

    public AdPanelListener(Cls1 panel)
    {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad)
    {
        if (panel.adTask.equalsIgnoreCase("install"))
        {
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.adTask.equalsIgnoreCase("click"))
        {
            panel.paused = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.totalSeconds = Integer.parseInt(panel.secondParam);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad)
    {
    }
}
