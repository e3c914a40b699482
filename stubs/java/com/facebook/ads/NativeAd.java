// Stand-in for the Audience Network ad SDK: not the real library; lets the app's code run.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Fixed placeholder texts; a click on a registered view calls onAdClicked. */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports loaded on the next main-loop turn; nothing is fetched.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /**
     * media and icon are ignored and only click listeners are set, whereas the SDK also fills
     * those views from the ad.
     */
    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickables) {
        registered.add(view);
        registered.addAll(clickables);
        for (View v : registered) {
            v.setOnClickListener(x -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    public String getAdvertiserName() {
        return "Stand-in ad";
    }

    public String getAdBodyText() {
        return "Stand-in ad text";
    }

    public String getAdSocialContext() {
        return "Stand-in";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }
}
