package app.ads.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import clas.syma.th.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Posts form requests to the app's server off the main thread and formats request times.
public class AdRequester {
    private final Context context;

    public AdRequester(Context context) {
        this.context = context;
    }

    public void sendRequest(String endpoint, HashMap<String, String> params, String deviceId, String others, ResultCallback cb) {
        String address = context.getString(R.string.server_address) + endpoint;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setRequestProperty("Device-Id", deviceId == null ? "" : deviceId);
                conn.setRequestProperty("Others", others == null ? "" : others);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] chunk = new byte[4096];
                        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                    }
                    body = buf.toString("UTF-8");
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = body;
            main.post(() -> cb.onResult(result));
        }).start();
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String formatDate(String millis, String pattern) {
        return formatDate(Long.parseLong(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date.getTime(), pattern);
    }
}
