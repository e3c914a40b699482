package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls16;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdListenerOne implements NativeAdListener {

    public final Cls16 owner;

    public NativeAdListenerOne(Cls16 resultWebActivity) {
        this.owner = resultWebActivity;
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
            this.owner.stopTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!this.owner.timerStarted) {
                this.owner.timerStarted = true;
                this.owner.timeSeconds = Integer.parseInt(this.owner.waitSeconds);
                this.owner.startCountdown();
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
