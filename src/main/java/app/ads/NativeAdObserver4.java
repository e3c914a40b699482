package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls38;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdObserver4 implements NativeAdListener {
    public final Cls38 host;

    public NativeAdObserver4(Cls38 host) {
        this.host = host;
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
            host.cancelOnResume = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // secondParam must be a whole number; parseInt's NumberFormatException is not
                // caught here.
                host.durationSeconds = Integer.parseInt(host.secondParam);
                host.startCountdown();
            }
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (host.adTask.equalsIgnoreCase("click")) {
            host.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = host.nativeAd;
        if (nativeAd != null) {
            // Binding happens only when the loaded ad is the very instance held in host.nativeAd,
            // so a callback for any other ad object is ignored.
            if (nativeAd == ad) {
                host.bindNativeAd(nativeAd);
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
