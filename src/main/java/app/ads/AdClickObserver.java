package app.ads;

import clas.syma.th.CsMth.Cls12;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdClickObserver implements AdListener{
    public final Cls12 host;
        public AdClickObserver (Cls12 host){
            this.host = host;
        }

        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            if(host.adTask.equalsIgnoreCase("install")) {
                HomePage.adInteracted = true;
                if(!host.timerStarted) {
                    host.timerStarted = true;
                    host.registerInstallReceiver();
                }
            }
            if(host.adTask.equalsIgnoreCase("click")) {
                host.timerPaused = true;
                HomePage.adInteracted = true;
                if (!host.timerStarted) {
                    host.timerStarted = true;
                    host.durationSeconds = Integer.parseInt(host.secondValue);
                    host.startCountdown();
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

}
