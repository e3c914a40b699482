// Stand-in for the app's text cipher: not the real one. The app's hidden strings are NOT decoded; decrypt always fails.
package shared.crypto.cipher;

import java.security.GeneralSecurityException;

public class TextCipher {
    public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("stand-in: no decoder");
    }
}
