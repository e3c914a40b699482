package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls18;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdObserver implements InterstitialAdListener{
        public final Cls18 host;
        public InterstitialAdObserver(Cls18 host){
            this.host = host;
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            if(host.ad_Task.equalsIgnoreCase("install")) {
                HomePage.adInteracted = true;
                if(!host.timerStarted) {
                    host.timerStarted = true;
                    host.registerInstallReceiver();
                }
            }
            if(host.ad_Task.equalsIgnoreCase("click")) {
                HomePage.adInteracted = true;
                if (!host.timerStarted) {
                    host.timerStarted = true;
                    host.countDownForTimerSeconds = Integer.parseInt(host.seconds);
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
            if(host.pos == host.positionCheck){
                try {
                    host.progressBar.setVisibility(View.GONE);
                    HomePage.adInteracted = true;
                    host.taskCount = 0;
                    host.sendStats("", 0.0);
                    Toast.makeText(host.mContext, "Done...", Toast.LENGTH_LONG).show();
                }catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            host.showInterstitialAd();
        }

}
