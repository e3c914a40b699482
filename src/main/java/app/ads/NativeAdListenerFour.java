package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls51;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdListenerFour implements NativeAdListener {

    public final Cls51 owner;

    public NativeAdListenerFour(Cls51 resultWebActivity12) {
        this.owner = resultWebActivity12;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.progressBar1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (this.owner.nativeAd != null && this.owner.nativeAd == ad) {
            this.owner.renderNativeAd(this.owner.nativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.registerPackageReceiver();
            }
        }
        if (this.owner.adTask.equalsIgnoreCase("click")) {
            this.owner.stopTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.infly = Integer.parseInt(this.owner.second);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
