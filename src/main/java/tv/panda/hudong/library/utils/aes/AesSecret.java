package tv.panda.hudong.library.utils.aes;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, with the key and the IV given as UTF-8 text.
 */
public class AesSecret {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public AesSecret(String key, String iv) {
        keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes(UTF_8));
    }

    public byte[] encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(value.getBytes(UTF_8));
    }
}
