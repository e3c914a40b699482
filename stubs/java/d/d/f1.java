// Stand-in for the obfuscated push-notification SDK (names kept): not the real library; lets the app's code run.
package d.d;

import org.json.JSONObject;

public class f1 {
    public String a, d, e, g, h, i, j, k, l, m, o, p, r, t;
    public JSONObject f;
    public int n;
}
