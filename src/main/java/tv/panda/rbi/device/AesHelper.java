package tv.panda.rbi.device;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the report data and the stored data files: the key is the MD5 of
 * the key text, the IV the given bytes padded with zeros to 16 (all zeros when none are given),
 * the cipher text Base64 without line breaks. A failure gives "".
 */
public class AesHelper {

    public static String encrypt(String data, String key) {
        return encrypt(data, key, null);
    }

    public static String encrypt(String data, String key, byte[] iv) {
        if (data == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key, byte[] iv) {
        if (data == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
        byte[] ivBytes = Arrays.copyOf(iv == null ? new byte[0] : iv, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
