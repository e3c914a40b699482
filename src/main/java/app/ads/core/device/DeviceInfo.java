package app.ads.core.device;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

// The device id sent with requests, and the decoding of the user id the server returns.
public class DeviceInfo {
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String decode(String data, String key) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length > 0) {
            for (int i = 0; i < bytes.length; i++) bytes[i] ^= k[i % k.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
