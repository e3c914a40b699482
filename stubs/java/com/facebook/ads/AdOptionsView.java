// Stand-in for the Audience Network ad SDK: not the real library; lets the app's code run.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * Ignores both ad arguments and shows nothing, unlike the SDK's AdChoices view.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout layout) {
        super(context);
    }
}
