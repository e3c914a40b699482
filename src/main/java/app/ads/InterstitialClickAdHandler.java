/*
 * Listens to the owner's interstitial ad. onAdLoaded shows it immediately, and dismissal and error
 * stop and clear the owner's timer. An error when pos equals posCode finishes the task anyway: it
 * hides progressBar, sets vtype to 0 and calls reportAction("", 0.0). A click on an install task
 * registers the install receiver, and on a click task starts a countdown, each only while
 * timerStarted is false.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls42;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialClickAdHandler implements InterstitialAdListener {

    public final Cls42 owner;

    public InterstitialClickAdHandler(Cls42 activity) {
        this.owner = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Same cleanup as on dismissal; the null check makes a second cancel a no-op.
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }
        if (owner.pos == owner.posCode) {
            try {
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.vtype = 0;
                // This runs inside try, so a failing report or toast is only logged.
                owner.reportAction("", 0.0);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.showInterstitial();
    }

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
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // second gives the countdown length in seconds, e.g. "12" gives 12; non-numeric
                // text throws NumberFormatException.
                owner.durationSeconds = Integer.parseInt(owner.second);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
