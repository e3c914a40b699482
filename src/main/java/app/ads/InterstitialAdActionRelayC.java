/*
 * Drives a Cls48 task from interstitial ad callbacks. A load calls showInterstitial at once. A
 * click registers the install receiver for an "install" adTask or starts the countdown for
 * "click", and timerStarted allows one start. Both dismissal and errors cancel and clear timer. An
 * error where count equals matchPosition also hides the progress bar, zeroes viewSub and submits
 * an empty name with 0.00 through submitResult.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls48;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdActionRelayC implements InterstitialAdListener {

    public final Cls48 owner;

    public InterstitialAdActionRelayC(Cls48 activity) {
        owner = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        owner.showInterstitial();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        if (owner.timer != null) {
            owner.timer.cancel();
            // Dropping the reference lets the null check turn a later stop into a no-op.
            owner.timer = null;
        }

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // After timerStarted is set, further clicks only refresh HomePage.adInteracted.
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }

        if (owner.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // seconds must be numeric, e.g. "25" gives timerCount 25; other text throws
                // NumberFormatException.
                owner.timerCount = Integer.parseInt(owner.seconds);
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
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }

        // Only a failure when count equals matchPosition completes the task; otherwise just the
        // timer stops.
        if (owner.count == owner.matchPosition) {
            try{
                // Exceptions in this block are printed and swallowed.
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.viewSub = 0;
                owner.submitResult("",0.00);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
    }
}
