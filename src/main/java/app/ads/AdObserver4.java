package app.ads;

import clas.syma.th.CsMth.Cls48;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdObserver4 implements AdListener{
    public final Cls48 host;
        public AdObserver4(Cls48 host){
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
                host.cancelOnResume = true;
                HomePage.adInteracted = true;
                if (!host.timerStarted) {
                    host.timerStarted = true;
                    host.timerCount = Integer.parseInt(host.seconds);
                    host.startCountdown();
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

}
