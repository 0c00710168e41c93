package tv.panda.mob.controler.base.utils;

import java.security.MessageDigest;

/**
 * The MD5 of a text in lower-case hex, used to sign commands.
 */
public class Encryptor {
    public static String MD5Encoding(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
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
