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
        if (slot.adTask.equalsIgnoreCase("install")) {
            HomePage.taskUpdated = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.registerInstallReceiver();
            }
        }
        if (slot.adTask.equalsIgnoreCase("click")) {
            HomePage.taskUpdated = true;
            if (!slot.timerStarted) {
                slot.timerStarted = true;
                slot.durationSeconds = Integer.parseInt(slot.duration);
                slot.startCountdown();
            }
        }
    }
    public void onInterstitialDisplayed(Ad ad) {
    }
    public void onInterstitialDismissed(Ad ad) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            slot.countDownTimer = null;
        }
    }
    public void onError(Ad ad, AdError adError) {
        if (slot.countDownTimer != null) {
            slot.countDownTimer.cancel();
            slot.countDownTimer = null;
        }
        if (slot.pagePosition == slot.taskPosition) {
            try {
                slot.progressBar.setVisibility(View.GONE);
                HomePage.taskUpdated = true;
                slot.repeatCount = 0;
                slot.reportEvent("", 0.0d);
                Toast.makeText(slot.context, "Done...", 1).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onAdLoaded(Ad ad) {
        slot.showInterstitial();
    }
    public void onLoggingImpression(Ad ad) {
    }
}
