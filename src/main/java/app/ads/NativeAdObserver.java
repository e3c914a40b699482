package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls18;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdObserver implements NativeAdListener{
    public final Cls18 host;
        public NativeAdObserver(Cls18 host){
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
                host.isPaused = true;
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
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if(host.ad_Task.equalsIgnoreCase("click")) {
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
