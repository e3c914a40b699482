/*
 * Handles banner ad clicks for the host. An "install" task marks HomePage.adInteracted and
 * registers the install receiver once. A "click" task also sets cancelOnResume and, on the first
 * click, starts the countdown from the parsed secondsText.
 */
package app.ads;

import clas.syma.th.CsMth.Cls5;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/* ===================== BANNER AD HANDLER ===================== */
public class BannerAdHandlerFour implements AdListener {

    public final Cls5 host;

    public BannerAdHandlerFour(Cls5 host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // no action needed here
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // no action needed here
    }

    @Override
    public void onAdClicked(Ad ad) {
        // adTask must not be null; the two checks are exclusive, so a click runs one branch or
        // none.
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            // The timerStarted guard stops repeated clicks from registering the receiver twice.
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            // This is set before the guard, so every click sets it again.
            host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // Here "30" becomes 30 seconds, while text such as "30s" throws
                // NumberFormatException.
                host.seconds = Integer.parseInt(host.secondsText);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // no action needed here
    }
}
