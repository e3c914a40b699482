package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls9;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeClickAdListener implements NativeAdListener {

    public final Cls9 host;

    public NativeClickAdListener(Cls9 host) {
        this.host = host;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }
        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.timerPaused = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.timeLimitSeconds = Integer.parseInt(this.host.secondParam);
                this.host.startCountdown();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = this.host.nativeAd;
        if (nativeAd != null && nativeAd == ad) {
            this.host.populateNativeAd(nativeAd);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
