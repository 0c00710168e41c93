/*
 * Null-tolerant checks on a Uri's scheme and on whether a URL ends in ".gif".
 */
package tv.panda.utils;

import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * helper methods for Uri
 */
public class UriUtils {

    private static final String displayPhotoPath =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.Photo.DISPLAY_PHOTO).getPath();

    public static boolean isHttpUri(@Nullable Uri uri) {
        String scheme = getUriScheme(uri);
        // The comparison is case-sensitive, so a scheme written "HTTP" does not match.
        return "https".equals(scheme) || "http".equals(scheme);
    }

    @Nullable
    public static String getUriScheme(@Nullable Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    public static boolean isGifUri(@Nullable Uri uri) {
        return uri != null && isGifUrl(uri.toString());
    }

    public static boolean isGifUrl(@Nullable String url) {
        // Only a lowercase ".gif" at the very end of the string matches, so a query after it, as
        // in "a.gif?x=1", fails.
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }
}
