package cn.com.norvarex.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryUtils {

    /**
     * "a=1&b=2&a=3" to {a=[1, 3], b=[2]}, the values url-decoded.
     */
    public static Map<String, String[]> parseQueryString(String query) {
        Map<String, List<String>> lists = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                List<String> values = lists.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    lists.put(key, values);
                }
                values.add(value);
            }
        }
        Map<String, String[]> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
            result.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
        return result;
    }

    public static String queryMapToString(Map<String, String[]> query) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> entry : query.entrySet()) {
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
        }
        return sb.toString();
    }

    public static String paramsToString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                append(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * count of total as a percentage with the given number of decimals, as "25%"; "0%" for no
     * total.
     */
    public static String getPercent(long count, long total, int decimals) {
        if (total <= 0) {
            return "0%";
        }
        return String.format(java.util.Locale.US, "%." + decimals + "f%%", count * 100.0 / total);
    }
}
