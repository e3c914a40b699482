/*
 * Listener for the owner's interstitial ad. Loading shows the ad immediately, and dismissal and
 * error both cancel countDownTimer and set it to null. An error while position equals taskPosition
 * still finishes the task: it hides progressBar, sets reportType to 0, calls reportTask with an
 * empty name and 0.0, and shows "Done...". Clicks set HomePage.adInteracted and start the install
 * or click task at most once, guarded by timerStarted.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls30;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialInstallAdHandler implements InterstitialAdListener {

    public final Cls30 owner;

    public InterstitialInstallAdHandler(Cls30 activity) {
        this.owner = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }
        if (owner.position == owner.taskPosition) {
            try {
                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.reportType = 0;
                // Exceptions from these steps are only logged.
                owner.reportTask("", 0.0);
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
        // Both checks run, but task cannot equal both strings, so at most one branch acts.
        if (owner.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (owner.task.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // secondTask holds the countdown length in seconds as text.
                owner.durationSeconds = Integer.parseInt(owner.secondTask);
                owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {}
}
