/*
 * Listens to an interstitial ad for a Cls39 screen. Clicks mark HomePage.adInteracted and, while
 * timerStarted is false, register the install receiver for "install" or start a countdown of
 * seconds for "click". The ad is shown on load. Dismissal or an error cancels and nulls
 * countDownTimer. An error where position equals targetPosition also hides the progress bar,
 * zeroes reportCount, calls sendReport with an empty package and 0.0, and shows "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls39;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandlerThree2 implements InterstitialAdListener {
    public final Cls39 slot;
    public InterstitialAdHandlerThree2(Cls39 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            // Only the first click while timerStarted is false starts the countdown; a non-numeric
            // seconds throws NumberFormatException.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.timerSeconds = Integer.parseInt(slot.seconds);
                slot.startCountdown();
            }
        }
    }
    public void onInterstitialDisplayed(Ad ad) {
    }
    public void onInterstitialDismissed(Ad ad) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            // Clearing the field lets the null check skip the cancel on later callbacks.
            slot.countDownTimer = null;
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            slot.countDownTimer = null;
        }
        // At other positions an error only stops the timer; no report is sent.
        if (slot.position == slot.targetPosition) {
            try {
                slot.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                slot.reportCount = 0;
                // The empty package name and 0.0 size mark a report that has no installed app
                // behind it.
                slot.sendReport("", 0.0d);
                Toast.makeText(slot.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onAdLoaded(Ad ad) {
        // The ad is shown immediately after load; failures arrive through onError.
        slot.showInterstitialAd();
    }
    public void onLoggingImpression(Ad ad) {
    }
}
