/*
 * Only onAdClicked has behaviour, and it reads the owner's taskType. "install" marks
 * HomePage.adInteracted and registers the install receiver. "click" also sets cancelOnResume and
 * starts a countdown of second seconds. The timerStarted check guards both, so repeated clicks
 * only set the flags again.
 */
package app.ads;

import clas.syma.th.CsMth.Cls42;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class InstallAdListener implements AdListener {
    public final Cls42 owner;

    public InstallAdListener(Cls42 activity) {
        this.owner = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {}

    @Override
    public void onAdLoaded(Ad ad) {}

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.taskType.equalsIgnoreCase("click")) {
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // For second = "15" the countdown gets 15; a non-numeric value throws
                // NumberFormatException here.
                owner.durationSeconds = Integer.parseInt(owner.second);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
