package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls41;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdObserver3 implements InterstitialAdListener{
    public final Cls41 host;
    public InterstitialAdObserver3(Cls41 host){
        this.host = host;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        if(host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if(!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if(host.adTask.equalsIgnoreCase("click")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.durationSeconds = Integer.parseInt(host.adSecond);
                host.startCountdown();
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
        if(host.countDownTimer!=null){
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if(host.countDownTimer!=null){
            host.countDownTimer.cancel();
            host.countDownTimer = null;
        }
        if(host.position == host.taskPosition){
            try {
                host.progressBar.setVisibility(View.GONE);
                HomePage.adInteracted = true;
                host.stepCount = 0;
                host.reportAction("", 0.0);
                Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
            }catch (Exception exp){
                exp.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        host.showInterstitialDelayed();
    }

}
