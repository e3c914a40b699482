package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls4;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdListenerThree implements NativeAdListener {

    public final Cls4 owner;

    public NativeAdListenerThree(Cls4 resultWebViewActivity12) {
        this.owner = resultWebViewActivity12;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (this.owner.nativeAd != null && this.owner.nativeAd == ad) {
            this.owner.showNativeAd(this.owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.registerInstallReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.timerPaused = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.totalSeconds = Integer.parseInt(this.owner.secondValue);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
