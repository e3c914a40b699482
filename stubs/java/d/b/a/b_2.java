// Stand-in for the obfuscated image loader (name kept): not the real library; b(context).a(url).a(imageView) loads the URL's image.
package d.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class b_2 {
    public static b_2 b(Context context) {
        return new b_2();
    }

    public Request a(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /** Downloads off the main thread; a reused view shows only the image of its latest URL. */
        public void a(ImageView view) {
            view.setTag(url);
            new Thread(() -> {
                try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                    });
                } catch (IOException e) {
                }
            }).start();
        }
    }
}
