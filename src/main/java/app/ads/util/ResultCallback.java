package app.ads.util;

// Receives a request's response body on the main thread, or null when the request failed.
public interface ResultCallback {
    void onResult(String result);
}
