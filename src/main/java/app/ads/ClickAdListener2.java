/*
 * Reacts only to clicks on the owner's ad; the load, error and impression callbacks do nothing. An
 * install task arms the owner's install receiver. A click task sets paused and starts a countdown
 * whose length is parsed from secondTask. timerStarted lets either setup happen at most once.
 */
package app.ads;

import clas.syma.th.CsMth.Cls30;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class ClickAdListener2 implements AdListener {

    public final Cls30 owner;

    public ClickAdListener2(Cls30 activity) {
        this.owner = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) { }

    @Override
    public void onAdLoaded(Ad ad) { }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.task.equalsIgnoreCase("click")) {
            owner.paused = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondTask must be a decimal integer such as "30"; otherwise parseInt throws
                // NumberFormatException out of this callback.
                owner.durationSeconds = Integer.parseInt(owner.secondTask);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) { }
}
