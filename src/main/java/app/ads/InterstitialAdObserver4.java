package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls53;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdObserver4 implements InterstitialAdListener{
    public final Cls53 host;
        public InterstitialAdObserver4(Cls53 host){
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
                    host.totalSeconds = Integer.parseInt(host.secondParam);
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
            if(host.position == host.targetPosition){
                try {
                    host.progressBar.setVisibility(View.GONE);
                    HomePage.adInteracted = true;
                    host.taskCount = 0;
                    host.reportAction("", 0.0);
                    Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
                }catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            host.showInterstitial();
        }

}
