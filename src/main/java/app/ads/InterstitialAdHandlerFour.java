/*
 * Listens to an interstitial ad for a Cls50 screen. Clicks mark HomePage.adInteracted and, once
 * per timerStarted, register the install receiver for "install" or start a countdown for "click".
 * The ad is shown as soon as it loads. Dismissal or an error cancels and clears the ct timer. An
 * error where position equals take_position also hides the progress view, zeroes point, and
 * reports an empty package with size 0.0.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls50;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandlerFour implements InterstitialAdListener {
    public final Cls50 slot;
    public InterstitialAdHandlerFour(Cls50 owner) {
        slot = owner;
    }
    public void onAdClicked(Ad ad) {
        if (slot.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.ad_task.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            // Shared with the install branch, so only the first click while timerStarted is false
            // starts anything; "25" gives a timer of 25.
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.timer = Integer.parseInt(slot.second);
                slot.startCountdown();
            }
        }
    }
    public void onInterstitialDisplayed(Ad ad) {
    }
    public void onInterstitialDismissed(Ad ad) {
        if (slot.ct != null) {
            slot.ct.cancel();
            // Nulled so a later dismiss or error finds no timer to cancel.
            slot.ct = null;
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.ct != null) {
            slot.ct.cancel();
            slot.ct = null;
        }
        // Errors at other positions only stop the timer.
        if (slot.position == slot.take_position) {
            try {
                slot.progress.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                slot.point = 0;
                // An empty package and 0.0 are sent because no install data exists on this path.
                slot.reportEvent("", 0.0d);
                Toast.makeText(slot.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onAdLoaded(Ad ad) {
        // The ad is displayed at once on load, with no wait for another event.
        slot.showInterstitial();
    }
    public void onLoggingImpression(Ad ad) {
    }
}
