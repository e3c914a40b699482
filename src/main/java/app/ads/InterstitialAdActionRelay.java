/*
 * Drives a Cls24 task from interstitial ad callbacks. A loaded ad is handed to
 * showInterstitialAfterDelay. A click on an "install" task registers the package receiver, and on
 * a "click" task it starts the countdown, with timerStarted allowing one start. Dismissal and
 * errors cancel and clear countDownTimer. An error at position equal to targetPos hides the
 * progress bar, zeroes clickCount and reports an empty name with size 0.00.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls24;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdActionRelay implements InterstitialAdListener {

    public final Cls24 owner;

    public InterstitialAdActionRelay(Cls24 activity) {
        owner = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        owner.showInterstitialAfterDelay();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            // Setting the field to null after cancel makes the null check skip repeated stops.
            owner.countDownTimer = null;
        }

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // Once timerStarted is true, further clicks only refresh HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerPackageReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondText must be numeric, e.g. "15" gives waitSeconds 15; otherwise parseInt
                // throws out of the callback.
                owner.waitSeconds = Integer.parseInt(owner.secondText);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }

        // Only a failure at the target position closes out the task; elsewhere the error just
        // stops the timer.
        if (owner.position == owner.targetPos) {
            try{
                // Any exception in these steps is printed and swallowed, so the toast may not
                // appear.
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.clickCount = 0;
                owner.reportAction("",0.00);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
