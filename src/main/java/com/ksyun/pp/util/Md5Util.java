/*
 * Produces MD5 digests as 32-character lowercase hex strings for byte arrays and files, and checks
 * a file against an expected digest. All hashing shares the one MessageDigest built in the static
 * initializer. Both md5 methods are therefore synchronized on the class, so one caller's updates
 * cannot mix with another's. verify hashes through md5(File) and so gets the same locking.
 */
package com.ksyun.pp.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Stays null if the platform has no MD5 provider; the failure is only logged.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            KcgLogger.error("MD5", "Initialize md5 failed", e);
        }
    }

    /**
     * Returns null for null input and an empty string when any exception occurs while hashing.
     */
    public static synchronized String md5(byte[] data) {
        String result = null;

        if (data == null)
            return result;

        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(data);
            byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }

            // Signum 1 reads the digest as a positive number, but toString(16) drops leading
            // zeros; a digest starting with byte 0x0a gives 31 characters, and the loop restores
            // the leading "0".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = bigInt.toString(16);
            while (result.length() < 32)
                result = "0" + result;
        } catch (Exception e) {
            KcgLogger.error("MD5", "", e);
            result = "";
        } finally {
            IoUtils.close(stream);
        }
        return result;
    }

    public static synchronized String md5(File file) {
        String result = null;

        if (file == null)
            return result;

        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // Clears any partial input left in the shared digest before this file's bytes are
            // added.
            digest.reset();
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = stream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            stream.close();
            // Stays null if opening or reading throws an IOException, since result is only set
            // after the full read.
            result = toHex(digest.digest());
        } catch (IOException e) {
            KcgLogger.error("MD5", "", e);
        } finally {
            IoUtils.close(stream);
        }
        return result;
    }

    public static boolean verify(File file, String md5) {
        // Missing or zero-length files and an empty expected value fail without hashing.
        if (file == null || !file.exists() || file.length() == 0 || TextUtils.isEmpty(md5)) {
            return false;
        }

        String md5FromFile = md5(file);
        KcgLogger.debug("MD5", "Generate file md5: " + md5FromFile);
        // Case-insensitive, so an uppercase expected digest matches the lowercase output; a null
        // result from md5 compares unequal.
        return md5.equalsIgnoreCase(md5FromFile);
    }

    private static String toHex(byte[] digestRaw) {
        return toHex(digestRaw, 0, digestRaw.length);
    }

    private static String toHex(byte[] buffer, int offset, int len) {
        if (buffer == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(len * 2);
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            appendHexByte(buffer[i], stringBuffer);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(byte bt, StringBuffer stringBuffer) {
        if (stringBuffer == null)
            return;
        // Masking before the shift keeps the index in 0..15 despite sign extension; byte -1 (0xff)
        // yields 'f' and 'f'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringBuffer.append(c0);
        stringBuffer.append(c1);
    }
}
