// Stand-in for the obfuscated push-notification SDK (names kept): not the real library; lets the app's code run.
package d.d;

public class b1 {
    public f1 a;
}
