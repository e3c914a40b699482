package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls3;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdObserver2 implements NativeAdListener{
    public final Cls3 host;
        public NativeAdObserver2(Cls3 host){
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
                host.timerPaused = true;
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
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if(host.taskType.equalsIgnoreCase("click")) {
                host.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if(host.nativeAd!=null) {
                if (host.nativeAd == ad) {
                    host.showNativeAd(host.nativeAd);
                }
            }
        }

}
