package app.ads;

import clas.syma.th.CsMth.Cls36;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdObserver3 implements AdListener{
    public final Cls36 host;
        public AdObserver3(Cls36 host){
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
            if(host.taskType.equalsIgnoreCase("install")) {
                HomePage.adInteracted = true;
                if(!host.timerStarted) {
                    host.timerStarted = true;
                    host.registerInstallReceiver();
                }
            }
            if(host.taskType.equalsIgnoreCase("click")) {
                host.timerPausedOnResume = true;
                HomePage.adInteracted = true;
                if (!host.timerStarted) {
                    host.timerStarted = true;
                    host.durationSeconds = Integer.parseInt(host.seconds);
                    host.startCountdown();
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

}
