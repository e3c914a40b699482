package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls28;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdListenerTwo implements NativeAdListener {

    public final Cls28 owner;

    public NativeAdListenerTwo(Cls28 resultWebActivity5) {
        this.owner = resultWebActivity5;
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
            this.owner.inflateNativeAd(this.owner.nativeAd);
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
            this.owner.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.countdownSeconds = Integer.parseInt(this.owner.secondText);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
