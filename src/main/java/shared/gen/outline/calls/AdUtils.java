package shared.gen.outline.calls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.util.LoadingDialog;
import app.ads.util.PrefsStore;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Small steps shared by the task screens: extras, asset URL, report key, task position, native ad views, report params.
public final class AdUtils {
    private AdUtils() {}

    public static String readAdExtras(Bundle extras, String k1, String k2, String k3) {
        extras.getString(k1);
        extras.getString(k2);
        return extras.getString(k3);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static void appendAndLoad(StringBuilder base, String path, WebView webView) {
        base.append(path);
        webView.loadUrl(base.toString());
    }

    public static String appendAndBuild(StringBuilder prefix, String token, String salt) {
        return prefix.append(token).append(salt).toString();
    }

    public static int basePosition(PrefsStore prefs) {
        return Integer.parseInt(prefs.getClickCount());
    }

    public static int offsetPosition(PrefsStore prefs, int previous) {
        return previous + Integer.parseInt(prefs.getViewCount());
    }

    public static int adjustPosition(PrefsStore prefs, int previous) {
        return previous + Integer.parseInt(prefs.getInstallCount());
    }

    public static int finalPosition(PrefsStore prefs, int previous) {
        return previous + Integer.parseInt(prefs.getStepCount());
    }

    public static boolean bindNativeAdText(NativeAd ad, TextView title, TextView body, TextView socialContext) {
        title.setText(ad.getAdvertiserName());
        body.setText(ad.getAdBodyText());
        socialContext.setText(ad.getAdSocialContext());
        return ad.hasCallToAction();
    }

    public static List<View> bindCallToAction(Button cta, int visibility, NativeAd ad, TextView sponsoredLabel, TextView title) {
        cta.setVisibility(visibility);
        cta.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> views = new ArrayList<>();
        views.add(title);
        return views;
    }

    public static Handler newLoaderHandler(LoadingDialog loader) {
        loader.show2();
        return new Handler(Looper.getMainLooper());
    }

    public static void updateProgress(int totalSeconds, int millisPerSecond, int tickMillis, int scaledTicks, ProgressBar bar) {
        bar.setProgress(scaledTicks / (totalSeconds * millisPerSecond / tickMillis));
    }

    public static long putPairsAndTime(HashMap<String, String> map, String k1, String v1, String k2, String v2) {
        map.put(k1, v1);
        map.put(k2, v2);
        return System.currentTimeMillis();
    }

    public static StringBuilder putAndStartBuilder(HashMap<String, String> map, String key, String value, String start) {
        map.put(key, value);
        return newBuilder(start);
    }

    public static void appendIntAndPut(StringBuilder sb, int value, HashMap<String, String> map, String key) {
        map.put(key, sb.append(value).toString());
    }

    public static void appendDoubleAndPut(StringBuilder sb, double value, HashMap<String, String> map, String key) {
        map.put(key, sb.append(value).toString());
    }
}
