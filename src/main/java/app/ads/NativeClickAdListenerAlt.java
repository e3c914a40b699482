package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls10;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeClickAdListenerAlt implements NativeAdListener {

    public final Cls10 host;

    public NativeClickAdListenerAlt(Cls10 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.host.taskType.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.taskType.equalsIgnoreCase("click")) {
            this.host.paused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.waitTime = Integer.parseInt(this.host.waitSeconds);
                this.host.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.host.taskType.equalsIgnoreCase("click")) {
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = this.host.nativeAd;
        if (nativeAd != null && nativeAd == ad) {
            this.host.showNativeAd(nativeAd);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
