/*
 * Encrypts a string with an AesSecret built from the given key and IV, and returns the ciphertext
 * as Base64, or null if any step throws.
 */
package tv.panda.hudong.library.utils.aes;

import android.util.Base64;

public class AESUtils {

  public static String encrypt(String key, String iv, String value) {
    AesSecret aesSecret = new AesSecret(key, iv);
    return encrypt(value, aesSecret);
  }

  private static String encrypt(String value, AesSecret aesSecret) {
    String encryptedStr = null;
    try {
      byte[] en = aesSecret.encrypt(value);

      byte[] enb = new byte[en.length];

      System.arraycopy(en, 0, enb, 0, en.length);
      // Base64.DEFAULT inserts line breaks and a trailing newline, so callers comparing or sending
      // the text must allow for them.
      encryptedStr = Base64.encodeToString(enb, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return encryptedStr;
  }
}
