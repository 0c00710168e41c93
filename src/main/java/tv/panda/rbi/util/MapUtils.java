/*
 * Joins a map's entries into a key=value&key=value string without URL-encoding keys or values.
 */
package tv.panda.rbi.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {
    public static String toQueryString(HashMap map) {

        StringBuffer sr = new StringBuffer();
        Iterator iterator = map.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Each key is cast to String. A non-String key throws, the error is printed, and
                // the pairs built so far are returned with a trailing '&'.
                sr.append((String) entry.getKey()).append("=")
                        .append(map.get((String) entry.getKey())).append("&");
            }
            // Removes the trailing '&'. On an empty map, deleteCharAt(-1) throws, the error is
            // printed, and an empty string is returned.
            sr.deleteCharAt(sr.length() - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sr.toString();
    }
}
