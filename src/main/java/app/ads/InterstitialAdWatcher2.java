/*
 * Manages an interstitial ad for the owning Cls37. Loading shows it at once through
 * showInterstitialAd. Clicks, keyed on adTask, register the install receiver or start a countdown
 * from the duration text, each once. Error and dismissal both cancel and null owner.timer. An
 * error while position equals targetPosition also completes the task: it hides the progress bar,
 * sets adInteracted, sets eventType to 0, reports an empty event and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls37;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdWatcher2 implements InterstitialAdListener {
    public final Cls37 owner;

    public InterstitialAdWatcher2(Cls37 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The null check plus reset lets both error and dismissal run this safely in either order.
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }

        // When the positions differ, the error leaves the task state unchanged apart from the
        // stopped timer.
        if (owner.position == owner.targetPosition) {
            try {

                owner.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                owner.eventType = 0;
                // This report uses an empty name and 0, the no-install form of the owner's report.
                owner.reportEvent("", 0);
                Toast.makeText(owner.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.showInterstitialAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            // This click branch sets no cancel-on-resume flag, unlike AdClickWatcher for the same
            // owner class.
            HomePage.adInteracted = true;
            if (!owner.timerStarted) {
                owner.timerStarted = true;
                // For example, a duration of "60" gives 60 seconds. Non-integer text throws
                // NumberFormatException.
                owner.seconds = Integer.parseInt(owner.duration);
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
        // Dismissal only stops the timer. Any completion must come from elsewhere.
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }
    }
}
