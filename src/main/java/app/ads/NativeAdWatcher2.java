package app.ads;

import android.view.View;

import clas.syma.th.CsMth.Cls26;
import clas.syma.th.HomePage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdWatcher2 implements NativeAdListener {
    public final Cls26 host;

    public NativeAdWatcher2(Cls26 host) {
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
            host.timerPaused = true;
            HomePage.adInteracted = true;
            if (!host.timerStarted) {
                host.timerStarted = true;
                // secondsText must be a whole number; parseInt's NumberFormatException is not
                // caught here.
                host.durationSeconds = Integer.parseInt(host.secondsText);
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
            // The ad is shown only when the loaded ad is the very instance in host.nativeAd, so
            // callbacks for any other ad object are ignored.
            if (nativeAd == ad) {
                host.showNativeAd(nativeAd);
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
