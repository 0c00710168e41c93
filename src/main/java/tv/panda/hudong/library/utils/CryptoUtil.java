/*
 * Computes MD5 digests of raw bytes, UTF-8 text and file contents, returning them as hex text
 * built by CodecUtil.toHexString. The string overload encodes the text and delegates to the byte
 * overload, and generateSalt hashes a random number and keeps a short prefix. Every failure is
 * caught, its stack trace printed, and an empty string returned instead of an exception.
 */
package tv.panda.hudong.library.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 *
 * 算法
 */

public class CryptoUtil {
    /**
     * 计算MD5摘要
     */
    public static String MD5Hash(byte[] bytes) {
        String s = "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            s = CodecUtil.toHexString(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String MD5Hash(String string) {
        String s = "";
        try {
            // The fixed UTF-8 encoding makes the same text give the same digest regardless of the
            // platform's default charset.
            byte[] bytes = string.getBytes("UTF-8");
            s = MD5Hash(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 计算文件的MD5摘要
     * @param file
     * @return
     */
    public static String MD5Hash(File file) {
        String s = "";
        MessageDigest md5 = null;
        FileInputStream fis = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // The file is fed to the digest in 1024-byte chunks, so memory use stays flat for
            // large files.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                // read returns -1 at end of stream, and only the len bytes actually read are added
                // to the digest.
                if (len <= 0){
                    break;
                }
                md5.update(buffer, 0, len);
            }
            byte[] digest = md5.digest();
            s = CodecUtil.toHexString(digest);
        } catch (Exception e) {
            // Any failure, including a missing file, gives an empty string rather than a digest of
            // a partial read.
            s = "";
            e.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * 取随机数MD5的前8位作为盐
     */
    public static String generateSalt() {
        String str = MD5Hash(String.valueOf(Math.random()));
        try {
            // When hashing failed the empty string is returned as is; otherwise the salt is the
            // first 8 hex characters.
            if (!TextUtils.isEmpty(str) && str.length() > 8) {
                str = str.substring(0, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
