package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls21;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener
{
    public final Cls21 panel;

    public InterstitialListener(Cls21 panel)
    {
        this.panel = panel;
    }

    public void onError(Ad ad, AdError adError)
    {
        if (panel.countDownTimer != null)
        {
            panel.countDownTimer.cancel();
            panel.countDownTimer = null;
        }

        if (panel.itemPosition == panel.targetPosition)
        {
            try
            {
                panel.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                panel.taskCount = 0;
                panel.submitTaskResult("", 0.0d);
                Toast.makeText(panel.context, "Done...", Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    public void onAdLoaded(Ad ad)
    {
        panel.showInterstitialWithDelay();
    }

    public void onAdClicked(Ad ad)
    {
        if (panel.adTask.equalsIgnoreCase("install"))
        {
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.registerInstallReceiver();
            }
        }

        if (panel.adTask.equalsIgnoreCase("click"))
        {
            HomePage.adInteracted = true;
            if (!panel.timerStarted)
            {
                panel.timerStarted = true;
                panel.timerSeconds = Integer.parseInt(panel.secondParam);
                panel.startCountdownTimer();
            }
        }

    }

    public void onLoggingImpression(Ad ad)
    {
    }

    public void onInterstitialDisplayed(Ad ad)
    {
    }

    public void onInterstitialDismissed(Ad ad)
    {
        if (panel.countDownTimer != null)
        {
            panel.countDownTimer.cancel();
            panel.countDownTimer = null;
        }
    }
}
