package tv.panda.utils;

/**
 * The MD5 digest of a text, as lowercase hex (see {@link Md5Utils}).
 */
public class DigestUtil {

    public static String digest(String text) {
        return Md5Utils.md5(text);
    }
}
