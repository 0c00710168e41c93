package tv.panda.utils;

/**
 * Names derived from URLs.
 */
public class UrlUtils {

    /** A file name for caching the URL's content: the MD5 of the URL, with the URL's extension. */
    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 6 ? path.substring(dot) : "";
        return Md5Utils.md5(url) + ext;
    }
}
