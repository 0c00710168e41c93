package app.push.util;

import java.security.MessageDigest;

/**
 * The sign of a connect request: the MD5 of its entity, in hex.
 */
public class SignUtil {
    public static String sign(String entity) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(entity.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
