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
        if (this.host.ad_task.equalsIgnoreCase("click")) {
            this.host.progressBar.setVisibility(View.GONE);
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
        if (this.host.ad_task.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.registerInstallReceiver();
            }
        }

        if (this.host.ad_task.equalsIgnoreCase("click")) {
            this.host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!this.host.timerRunning) {
                this.host.timerRunning = true;
                this.host.second_convert = Integer.parseInt(this.host.second);
                this.host.startCountdown();
            }
        }
    }

    public void onMediaDownloaded(Ad ad) {
    }
}
