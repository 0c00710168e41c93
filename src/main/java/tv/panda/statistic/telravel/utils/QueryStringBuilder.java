package tv.panda.statistic.telravel.utils;

import android.net.Uri;

import java.util.Map;

/**
 * "key=value&key2=value2" with the values URL-encoded; null values are left out.
 */
public class QueryStringBuilder {
    public static String buildQueryString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }
}
