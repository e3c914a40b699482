/*
 * Listens to an interstitial ad for the owning Cls25, branching on actionType. A loaded ad is
 * passed to showInterstitialDelayed. A click starts the install receiver or the countdown once,
 * guarded by timerStarted. An error or dismissal cancels and nulls countDownTimer. An error while
 * position equals taskPosition also finishes the task: it hides the progress bar, sets
 * adInteracted, resets actionIdentifier2 to 0, reports an empty action and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls25;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdTracker2 implements InterstitialAdListener {
    public final Cls25 owner;

    public InterstitialAdTracker2(Cls25 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // countDownTimer is nulled after cancel. Later callbacks then skip it, and the owner can
        // create a new timer.
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }

        // The error completes the task only for the matching position. Otherwise, only the timer
        // is stopped.
        if (owner.position == owner.taskPosition) {
            try {

                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.actionIdentifier2 = 0;
                // An empty name and 0 size are sent, since no package is involved in this path.
                owner.reportAction("", 0);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

        owner.showInterstitialDelayed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.actionType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.actionType.equalsIgnoreCase("click")) {
            // This click branch does not set cancelTimerOnResume, unlike AdClickTracker for the
            // same owner class.
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // totalSeconds comes from text. For example, "25" gives 25, and invalid text
                // throws before startCountdown.
                owner.totalSeconds = Integer.parseInt(owner.secondParam);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissing the ad stops the countdown but reports nothing.
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }
    }
}
