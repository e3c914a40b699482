package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls21;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdClickListener2 implements NativeAdListener {
    public final Cls21 host;

    public NativeAdClickListener2(Cls21 activity) {
        this.host = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (host.adTask.equalsIgnoreCase("install")) {
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.registerInstallReceiver();
            }
        }
        if (host.adTask.equalsIgnoreCase("click")) {
            host.cancelTimerOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                host.timerSeconds = Integer.parseInt(host.secondParam);
                host.startCountdownTimer();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.adTask.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeBannerAd = host.nativeAd;
        if (nativeBannerAd != null && nativeBannerAd == ad) {
            host.bindNativeAd(nativeBannerAd);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
