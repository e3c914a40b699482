/*
 * Turns ad clicks into progress on the owning Cls6 task. The adTask text is compared without
 * regard to case: "install" registers the owner's install receiver, and "click" starts its
 * countdown. The load, error and impression callbacks do nothing.
 */
package app.ads;

import clas.syma.th.CsMth.Cls6;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdActionListener implements AdListener {

    public final Cls6 owner;

    public AdActionListener(Cls6 activity) {
        owner = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // The counting guard lets the receiver registration or countdown start happen only
            // once, while counting stays true; repeat clicks just set the shared HomePage flag
            // again.
            if (!owner.counting) {
                owner.counting = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!owner.counting) {
                owner.counting = true;
                // adSecond must hold a plain integer such as "30", which gives waitSeconds 30; any
                // other text throws NumberFormatException out of this callback.
                owner.waitSeconds = Integer.parseInt(owner.adSecond);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
    }


    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
