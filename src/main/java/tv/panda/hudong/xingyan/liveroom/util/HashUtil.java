/*
 * Small hashing and time helpers: an uppercase hex encoder, an MD5 digest of a file's contents
 * built on it, and the current Unix time in seconds.
 */
package tv.panda.hudong.xingyan.liveroom.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtil {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] hash) {
        StringBuilder buf = new StringBuilder(hash.length * 2);
        int i;
        for (i = 0; i < hash.length; i++) {
            // Masking before the shift stops sign extension for negative bytes: byte 0xAB gives
            // 'A' then 'B', and -1 gives "FF".
            buf.append(HEX_DIGITS[(hash[i] & 0xf0) >>> 4]);
            buf.append(HEX_DIGITS[hash[i] & 0x0f]);
        }
        return buf.toString();
    }

    public static String fileMd5(final String MD5File) {
        final byte[] buffer = new byte[1024];
        MessageDigest messageDigest;
        try {
            final InputStream file = new FileInputStream(MD5File);
            messageDigest = MessageDigest.getInstance("MD5");
            int length = -1;

            // Reads in 1 KB chunks until read returns -1 at end of file; any exception, including
            // a missing file, makes the method return null.
            while ((length = file.read(buffer)) > 0){
                messageDigest.update(buffer, 0, length);
            }
            file.close();

            return HashUtil.toHex(messageDigest.digest());
        } catch (final Exception ex) {
            System.out.println("error");
            return null;
        }
    }

    public static String currentTimeSeconds() {
        // Integer division truncates, so 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
