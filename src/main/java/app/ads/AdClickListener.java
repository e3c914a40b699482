package app.ads;

import clas.syma.th.CsMth.Cls21;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickListener implements AdListener
{
    public final Cls21 panel;

    public AdClickListener(Cls21 panel) {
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
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }
        if (panel.adTask.equalsIgnoreCase("click"))
        {
            panel.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.timerSeconds = Integer.parseInt(panel.secondParam);
                panel.startCountdownTimer();
            }
        }
    }

    public void onLoggingImpression(Ad ad)
    {
    }
}
