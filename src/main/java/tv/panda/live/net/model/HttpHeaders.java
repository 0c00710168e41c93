package tv.panda.live.net.model;

import java.util.LinkedHashMap;

/**
 * Request headers, in the order they were put.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void put(HttpHeaders other) {
        if (other != null) {
            map.putAll(other.map);
        }
    }

    public void remove(String key) {
        map.remove(key);
    }
}
