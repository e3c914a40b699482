// Stand-in for the obfuscated push-notification SDK (names kept): not the real library; lets the app's code run.
package d.d;

public class e1 {
    public b1 a;
    public c1 b;
}
