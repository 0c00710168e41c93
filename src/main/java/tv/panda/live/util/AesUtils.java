package tv.panda.live.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the given text key.
 */
public class AesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;

    public AesUtils(String key) {
        this.key = new SecretKeySpec(key.getBytes(UTF8), "AES");
    }

    public byte[] encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(content.getBytes(UTF8));
    }
}
