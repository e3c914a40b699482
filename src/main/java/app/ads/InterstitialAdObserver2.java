package app.ads;

import android.view.View;
import android.widget.Toast;

import clas.syma.th.CsMth.Cls3;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdObserver2 implements InterstitialAdListener{
    public final Cls3 host;
        public InterstitialAdObserver2(Cls3 host){
            this.host = host;
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            if(host.taskType.equalsIgnoreCase("install")) {
                HomePage.adInteracted = true;
                if(!host.timerStarted) {
                    host.timerStarted = true;
                    host.registerPackageReceiver();
                }
            }
            if(host.taskType.equalsIgnoreCase("click")) {
                HomePage.adInteracted = true;
                if (!host.timerStarted) {
                    host.timerStarted = true;
                    host.waitSeconds = Integer.parseInt(host.secondText);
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
            if(host.timer!=null){
                host.timer.cancel();
                host.timer = null;
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if(host.timer!=null){
                host.timer.cancel();
                host.timer = null;
            }
            if(host.position == host.targetPosition){
                try {
                    host.progressBar.setVisibility(View.GONE);
                    HomePage.adInteracted = true;
                    host.actionCode = 0;
                    host.reportAction("", 0.0);
                    Toast.makeText(host.context, "Done...", Toast.LENGTH_LONG).show();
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
