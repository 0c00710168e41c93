/*
 * Process-wide cache of the current token: put stores its time and sign under 'pt_time' and
 * 'pt_sign', and the getters and toQueryString read them back. The ConcurrentHashMap lets the
 * timer thread, worker tasks and main thread share it, but it rejects null values, so put throws
 * if either field is null.
 */
package tv.panda.account.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.panda.videoliveplatform.model.RoomTokenInfo;

public class TokenCache {
    private static ConcurrentHashMap<String, String> tokenMap = new ConcurrentHashMap<>();

    public static void clear() {
        tokenMap.clear();
    }

    public static void put(RoomTokenInfo info) {
        tokenMap.put("pt_time", info.strTime);
        tokenMap.put("pt_sign", info.strToken);
    }

    public static String getTime() {
        return tokenMap.get("pt_time");
    }

    public static String getSign() {
        return tokenMap.get("pt_sign");
    }

    /**
     * Joins the entries as key=value with '&' in map iteration order, not insertion order; an
     * empty cache gives an empty string.
     */
    public static String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * On an empty cache both fields come back null.
     */
    public static RoomTokenInfo getTokenInfo() {
        RoomTokenInfo info = new RoomTokenInfo();

        info.strTime = getTime();
        info.strToken = getSign();
        return info;
    }
}
