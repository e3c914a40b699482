package app.ads;

import clas.syma.th.CsMth.Cls45;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdErrorListener implements AdListener
{
    public final Cls45 panel;

    public AdErrorListener(Cls45 panel)
    {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError)
    {
    }

    public void onAdLoaded(Ad ad)
    {
    }

    public void onAdClicked(Ad ad)
    {
        if (panel.adTask.equalsIgnoreCase("install"))
        {
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.adTask.equalsIgnoreCase("click"))
        {
            panel.cancelCall = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.timerSeconds = Integer.parseInt(panel.countdownText);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad)
    {
    }
}
