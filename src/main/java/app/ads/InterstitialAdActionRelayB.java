/*
 * Drives a Cls36 task from interstitial ad callbacks, keyed on taskType rather than adTask. A load
 * immediately calls showInterstitialAd. A click registers the install receiver for "install" or
 * starts the countdown for "click", and timerStarted allows only one start. Dismissal and errors
 * cancel and clear countDownTimer. An error where pos equals targetPos also hides the progress
 * bar, zeroes viewCode and calls reportTask with an empty name and 0.00.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls36;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdActionRelayB implements InterstitialAdListener {

    public final Cls36 owner;

    public InterstitialAdActionRelayB(Cls36 activity) {
        owner = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        owner.showInterstitialAd();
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
            // Clearing the reference makes the null check skip a second cancel.
            owner.countDownTimer = null;
        }

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted keeps the registration or countdown to a single start; repeat clicks
            // just set HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.taskType.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // seconds must parse as an int, e.g. "45" gives durationSeconds 45; non-numeric
                // text throws out of the callback.
                owner.durationSeconds = Integer.parseInt(owner.seconds);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }

        // When pos and targetPos differ, the error leaves only the timer stopped.
        if (owner.pos == owner.targetPos) {
            try{
                // Exceptions from these steps are printed and swallowed.
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.viewCode = 0;
                owner.reportTask("",0.00);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
    }
}
