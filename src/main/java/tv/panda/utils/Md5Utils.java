/*
 * Computes MD5 digests as lowercase hex strings for text and for files, and checks a downloaded
 * file against an expected digest. checkMd5 builds on fileMd5, which streams the file in chunks so
 * memory use does not grow with file size.
 */
package tv.panda.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    // 32 位
    public static String md5(String str) {
        // Hashes the UTF-8 bytes and pads each byte to two hex digits, giving 32 characters. A
        // null str throws NullPointerException.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * The comparison ignores case, so an uppercase expected digest still matches. Returns false
     * for an empty expected value, a null or missing file, or a file fileMd5 cannot read.
     */
    public static boolean checkMd5(String res_md5, File updateFile) {
        boolean checkOk = false;
        if (!TextUtils.isEmpty(res_md5) && updateFile != null && updateFile.exists()) {
            String calculatedDigest = fileMd5(updateFile);
            if (calculatedDigest != null) {
                checkOk = calculatedDigest.equalsIgnoreCase(res_md5);
            }
        }
        return checkOk;
    }

    public static String fileMd5(File updateFile) {
        String md5 = null;
        MessageDigest digest = null;
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return md5;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return md5;
        }
        // Reads 8 KB chunks until read returns -1 at end of file; each chunk updates the digest
        // with only the bytes actually read.
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the number positive, and toString drops leading zeros. So a digest
            // starting with bytes 0x00 0x1f yields 30 digits, which the padding restores to 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            md5 = output;
        } catch (IOException e) {
            e.printStackTrace();
            md5 = null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {}
        }
        return md5;
    }
}
