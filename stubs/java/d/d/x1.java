// Stand-in for the obfuscated push-notification SDK (names kept): not the real library; lets the app's code run.
package d.d;

import android.content.Context;

/** a() stores the builder in {@link #current}, so a test can deliver notifications through its handlers. */
public class x1 {
    public static h current;

    public static h f(Context context) {
        return new h();
    }

    public static class h {
        public o received;
        public n opened;

        public void a(o handler) {
            received = handler;
        }

        public void a(n handler) {
            opened = handler;
        }

        public void a(p option) {
        }

        public void a(boolean value) {
        }

        public void a() {
            current = this;
        }
    }

    public interface o {
        void a(b1 notification);
    }

    public interface n {
        void a(e1 result);
    }

    public enum p {
        Notification
    }
}
