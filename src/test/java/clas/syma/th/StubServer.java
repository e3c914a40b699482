/*
 * Runs one Python server process that the whole test JVM shares, and wraps its form-POST API.
 * start either reuses the running process when the environment map matches, or stops it and
 * launches a new one on port 8765. It returns only once the first output line begins with
 * "listening", and a daemon thread then drains the rest. newUser, balance and report build on post
 * to prepare server state directly, while until and findText let tests wait for and locate results
 * in the app's views. process, env and users are static, so every test shares them.
 */
package clas.syma.th;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helper: runs stubs/server/server.py on the port R.string.server_address names, and waits for the app. */
public final class StubServer {
    /**
     * A null process means no server runs. env is not cleared by stop, but a null process forces a
     * restart anyway.
     */
    private static Process process;
    private static Map<String, String> env;
    /**
     * Fills the last three digits of generated mobile numbers so that calls landing in the same
     * nanoTime window still differ.
     */
    private static int users;

    static {
        // Kills the child when the JVM exits, so no server is left holding port 8765 after the
        // tests.
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
    }

    /**
     * Synchronized because the static fields are shared. The map is compared with equals, so a
     * different map with the same entries still reuses the process.
     */
    public static synchronized void start(Map<String, String> wanted) throws Exception {
        if (process != null && process.isAlive() && wanted.equals(env)) {
            return;
        }
        // stop does nothing when no server runs; otherwise it waits for the old process to end
        // before the new one binds the same port.
        stop();
        // stderr is merged into stdout, so a start-up error becomes the first line and appears in
        // the failure message.
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py", "8765").redirectErrorStream(true);
        // The child inherits the JVM's environment, with the wanted entries added or overriding
        // it.
        pb.environment().putAll(wanted);
        process = pb.start();
        env = wanted;
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server prints its first line or exits; null means the process closed
        // its output without printing anything.
        String line = output.readLine();
        if (line == null || !line.startsWith("listening")) {
            fail("stand-in server did not start: " + line);
        }
        // Without draining, later output could fill the pipe buffer and stall the server; as a
        // daemon the thread does not keep the JVM alive.
        Thread drain = new Thread(() -> output.lines().forEach(l -> { }));
        drain.setDaemon(true);
        drain.start();
    }

    public static void start() throws Exception {
        start(Map.of());
    }

    /**
     * waitFor makes sure the process has ended before this returns, and the field is cleared even
     * if the wait is interrupted.
     */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            process = null;
        }
    }

    /**
     * keyValues alternate name and value, so an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. Only values are URL-encoded. Example: ("balance_data",
     * "userid", "42") sends userid=42. setDoOutput turns the request into a POST, and only the
     * first reply line is parsed, so it must hold a whole JSON object.
     */
    public static JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            return new JSONObject(in.readLine());
        }
    }

    /** Registers a new user (referral code START1 or the given one); returns {id, name, mobile, own code}. */
    public static String[] newUser(String refCode) throws Exception {
        // Example: users becomes 1 and nanoTime % 1000000 is 123456, giving 123456001 and the
        // mobile 9123456001.
        String mobile = String.format("9%09d", ++users + (System.nanoTime() % 1000000) * 1000);
        // substring(6) keeps the last four digits, e.g. User6001.
        String name = "User" + mobile.substring(6);
        post("new_user", "txtname", name, "txtnumber", mobile, "txtpass", "secret1", "ref_number_from", refCode);
        // The registration reply is not read; logging in returns the id, name and own referral
        // code that the server assigned.
        JSONObject login = post("welcome", "usercontact", mobile, "userpassword", "secret1");
        // clas_u holds the id Base64-encoded; flag 0 is Base64.DEFAULT.
        String id = new String(android.util.Base64.decode(login.getString("clas_u"), 0), StandardCharsets.UTF_8);
        return new String[]{id, login.getString("clas_n"), mobile, login.getString("clas_r_cd")};
    }

    public static String balance(String userId) throws Exception {
        // The balance comes back as the server formatted it, unparsed.
        return post("balance_data", "userid", userId).getString("clas_c_blnc");
    }

    /** Credits one task of the kind (0 view, 2 click, 1 install) to the user, as a task screen does. */
    public static void report(String[] user, String kind) throws Exception {
        // user[0] and user[1] are the id and name from newUser, hashed together with fixed strings
        // around them.
        byte[] d = MessageDigest.getInstance("MD5")
                .digest(("i7f9" + user[0] + "2fp" + user[1] + "y1oI").getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            // %02x keeps leading zeros and prints negative bytes as their unsigned value, so the
            // 16-byte digest becomes 32 hex characters.
            hex.append(String.format("%02x", b));
        }
        // kind is sent as given, with no check.
        post("today", "MVqmRNZ", user[0], "WCZ", hex.toString(), "9DCxAgvX", kind);
    }

    /** Runs the main looper (and the real clock for the background requests) until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 20 ms sleeps, about 10 s in all. Idling runs posted main-thread
        // work, and the sleep gives real time to background threads, which the looper does not
        // control. Example: a condition that holds after the third idle returns after two sleeps.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the calling test stops here.
        fail("condition not reached");
    }

    /** The first view under root that shows the text, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares the characters only, ignoring spans, so case and whitespace must
        // match exactly. The search goes depth first in child order and, unlike RunApp.printTexts,
        // also finds views that are not visible.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
