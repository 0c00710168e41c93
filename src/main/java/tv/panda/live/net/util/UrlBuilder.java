package tv.panda.live.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Appends query parameters to a URL, values URL-encoded as UTF-8.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String appendQuery(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = start(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        return sb.toString();
    }

    /**
     * A key with several values is repeated once per value.
     */
    public static String appendMultiQuery(String url, Map<String, List<String>> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = start(url);
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
        }
        return sb.toString();
    }

    private static StringBuilder start(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        }
        return sb;
    }

    private static void append(StringBuilder sb, String key, String value) {
        char last = sb.charAt(sb.length() - 1);
        if (last != '?' && last != '&') {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
