package tv.panda.game;

import android.text.TextUtils;

/**
 * File names and types taken from URLs.
 */
public final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /**
     * The extension of the URL's last path segment, lower case, with its dot (".apk"); "" when it
     * has none.
     */
    public static String getSuffixFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase();
    }
}
