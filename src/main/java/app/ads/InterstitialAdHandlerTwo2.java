/*
 * Listens to an interstitial ad for a Cls27 screen. Clicks mark HomePage.adInteracted and, while
 * timerStarted is false, register the install receiver for "install" or start a countdown for
 * "click". Loading calls showInterstitialDelayed. Dismissal or an error cancels and nulls
 * countDownTimer. An error where pos equals targetPos also hides the progress bar, sets viewType
 * to 0, calls reportAction with an empty package and 0.0, and shows "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls27;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandlerTwo2 implements InterstitialAdListener {
    public final Cls27 slot;
    public InterstitialAdHandlerTwo2(Cls27 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.task.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            // Shared with the install branch; "30" gives 30 seconds, while non-numeric text in
            // second throws NumberFormatException.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.seconds = Integer.parseInt(slot.second);
                slot.startCountdown();
            }
        }
    }
    public void onInterstitialDisplayed(Ad ad) {
    }
    public void onInterstitialDismissed(Ad ad) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            // Nulling after cancel keeps later callbacks from cancelling a timer that is already
            // stopped.
            slot.countDownTimer = null;
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            slot.countDownTimer = null;
        }
        // Errors at other positions only stop the timer.
        if (slot.pos == slot.targetPos) {
            try {
                slot.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                slot.viewType = 0;
                // No package or size exists on this path, so an empty name and 0.0 are sent.
                slot.reportAction("", 0.0d);
                Toast.makeText(slot.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onAdLoaded(Ad ad) {
        // Display goes through showInterstitialDelayed rather than showing here.
        slot.showInterstitialDelayed();
    }
    public void onLoggingImpression(Ad ad) {
    }
}
