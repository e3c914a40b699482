/*
 * Drives the host's full-screen ad. A loaded ad is shown through showFullAd, and a click starts
 * the task in ad_task: "install" registers an install receiver, and "click" starts a countdown
 * from ad_desc. Dismissal and errors both cancel and clear countDownTimer. An error when positon
 * equals target also hides the progress bar, sets HomePage.adInteracted, zeroes earn_Type, submits
 * an empty report and toasts "Done...".
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls32;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdHandlerB implements InterstitialAdListener {
    public final Cls32 host;

    public InterstitialAdHandlerB(Cls32 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // timerStarted keeps repeated clicks from registering more receivers or starting more
            // countdowns.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.ad_task.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // A non-numeric ad_desc throws here, with timerStarted already true.
                host.second = Integer.parseInt(host.ad_desc);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            // Clearing the reference after cancelling makes the matching check in dismissal skip a
            // timer that is already stopped.
            host.countDownTimer = null;
        }
        if (host.positon == host.target) {
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                // The report sends an empty name with 0.0 as its number.
                host.earn_Type = 0;
                host.submitReport("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        host.showFullAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
    }
}
