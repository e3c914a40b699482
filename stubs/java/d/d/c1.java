// Stand-in for the obfuscated push-notification SDK (names kept): not the real library; lets the app's code run.
package d.d;

public class c1 {
    public a_2 a;
    public String b;

    public enum a_2 {
        ActionTaken
    }
}
