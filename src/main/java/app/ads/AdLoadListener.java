package app.ads;

import clas.syma.th.CsMth.Cls33;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdLoadListener implements AdListener {

    public final Cls33 panel;

    public AdLoadListener(Cls33 panel) {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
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
            panel.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!panel.timerStarted) {
                panel.timerStarted = true;
                panel.totalSeconds = Integer.parseInt(panel.waitSeconds);
                panel.startCountdown();
            }
        }
    }

    public void onLoggingImpression(Ad ad) {
    }
}
