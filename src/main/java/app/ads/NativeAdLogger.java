package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls59;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdLogger implements NativeAdListener {

    public final Cls59 host;

    public NativeAdLogger(Cls59 cls) {
        this.host = cls;
    }

    public void onAdLoaded(Ad ad) {
        if (this.host.nativeAd != null && this.host.nativeAd == ad) {
            this.host.renderNativeAd(this.host.nativeAd);
        }
    }

    public void onError(Ad ad, AdError adError) {
        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerStarted) {
                this.host.timerStarted = true;
                this.host.second1 = Integer.parseInt(this.host.duration);
                this.host.startCountdown();
            }
        }
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
