/*
 * Listens to an interstitial ad for a Cls15 screen. The ad is shown as soon as it loads. Dismissal
 * or an error cancels and clears the screen's countDownTimer. An error on the item where position
 * equals targetPosition also hides the progress bar, marks HomePage.adInteracted, zeroes Money,
 * reports an empty package with size 0.0, and shows "Done...". Clicks run the install and click
 * task logic, gated by timerStarted.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls15;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandler5 implements InterstitialAdListener {
    public final Cls15 slot;
    public InterstitialAdHandler5(Cls15 owner) {
        slot = owner;
    }
    public void onInterstitialDisplayed(Ad ad) {
    }
    public void onInterstitialDismissed(Ad ad) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            // Nulling after cancel means later callbacks see no running timer and skip the cancel.
            slot.countDownTimer = null;
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            slot.countDownTimer = null;
        }
        // At any other position an error only stops the timer and reports nothing.
        if (slot.position == slot.targetPosition) {
            try {
                slot.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                slot.Money = 0;
                // The report carries an empty package name and size 0.0 because no install took
                // place.
                slot.reportResult("", 0.0d);
                Toast.makeText(slot.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onAdLoaded(Ad ad) {
        // The ad is shown right after loading, so it appears only if load succeeds; load errors
        // take the onError path.
        slot.showInterstitialAd();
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
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                // No pause flag is set here, unlike the banner listeners; a non-numeric
                // delaySeconds throws NumberFormatException.
                slot.durationSeconds = Integer.parseInt(slot.delaySeconds);
                slot.startCountdown();
            }
        }
    }
    public void onLoggingImpression(Ad ad) {
    }
}
