package app.ads;

import clas.syma.th.CsMth.Cls24;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdObserver2 implements AdListener{
    public final Cls24 host;
        public AdObserver2(Cls24 host){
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
                    host.registerPackageReceiver();
                }
            }
            if(host.adTask.equalsIgnoreCase("click")) {
                host.cancelOnResume = true;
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

}
