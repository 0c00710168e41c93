/*
 * Encrypts bytes with an RSA public key that is cached in a static cipher after the first
 * successful load; any exception during loading or encryption makes the method return null.
 */
package app.push.util;

public class RsaUtil {
    private static RsaCipher cipher = null;

    public static byte[] encryptRsa(byte[] plain) {
        if (cipher == null) {
            try {
                byte[] bufRSAPubKey = RsaKeyLoader.loadKey("", 0);
                cipher = new RsaCipher(bufRSAPubKey);
            } catch (Exception ex) {
            }
        }
        byte[] bs = null;
        try {
            bs = cipher.encrypt(plain);
        } catch (Exception ex) {
        }
        return bs;
    }

}
