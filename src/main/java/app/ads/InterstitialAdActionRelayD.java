/*
 * Drives a Cls6 task from interstitial ad callbacks, sharing the counting flag with the other Cls6
 * listener. A load calls showInterstitial at once. A click registers the install receiver for an
 * "install" adTask or starts the countdown for "click", once while counting stays true. Dismissal
 * and errors cancel and clear countDownTimer. An error at position equal to targetPosition also
 * hides the progress bar, zeroes taskCount and calls submitRecord with an empty name and 0.00.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls6;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdActionRelayD implements InterstitialAdListener {

    public final Cls6 owner;

    public InterstitialAdActionRelayD(Cls6 activity) {
        owner = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // counting is the same field the other Cls6 listener checks, so a click on either ad
            // starts the task only once.
            if (!owner.counting) {
                owner.counting = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!owner.counting) {
                owner.counting = true;
                // adSecond must parse as an int, e.g. "30" gives waitSeconds 30; otherwise the
                // callback throws.
                owner.waitSeconds = Integer.parseInt(owner.adSecond);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        owner.showInterstitial();
    }

    @Override
    public void onError(Ad ad , AdError adError) {
        // Ad error callback
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            // Setting the field to null after cancel makes later errors or dismissals skip the
            // cancel.
            owner.countDownTimer = null;
        }

        // Away from the target position, an error only stops the timer.
        if (owner.position == owner.targetPosition) {
            try{
                // Exceptions here are printed and swallowed, so the report may be skipped
                // silently.
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.taskCount = 0;
                owner.submitRecord("",0.00);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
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
            owner.countDownTimer = null;
        }

    }
}
