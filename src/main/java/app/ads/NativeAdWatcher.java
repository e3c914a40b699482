package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls23;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

public class NativeAdWatcher implements NativeAdListener {

    public final Cls23 host;

    public NativeAdWatcher(Cls23 cls) {
        this.host = cls;
    }

    public void onAdLoaded(Ad ad) {
        if (this.host.nativeAd != null && this.host.nativeAd == ad) {
            this.host.populateNativeAd(this.host.nativeAd);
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
            HomePage.adTaskHandled = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.adTask.equalsIgnoreCase("click")) {
            this.host.cancelOnResume = true;
            HomePage.adTaskHandled = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.waitSeconds = Integer.parseInt(this.host.waitSecondsText);
                this.host.startCountdown();
            }
        }
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
