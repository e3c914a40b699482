package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls41;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdObserver3 implements NativeAdListener{
    public final Cls41 host;
        public NativeAdObserver3(Cls41 host){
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
                host.resumed = true;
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
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if(host.adTask.equalsIgnoreCase("click")) {
                host.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if(host.nativeAd!=null) {
                if (host.nativeAd == ad) {
                    host.populateNativeAd(host.nativeAd);
                }
            }
        }

}
