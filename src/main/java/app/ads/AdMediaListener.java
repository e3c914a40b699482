package app.ads;

import clas.syma.th.CsMth.Cls57;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdMediaListener implements AdListener
{
    public final Cls57 panel;

    public AdMediaListener(Cls57 panel) {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (panel.adTask.equalsIgnoreCase("install"))
        {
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
                panel.seconds = Integer.parseInt(panel.secondValue);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad) {
    }
}
