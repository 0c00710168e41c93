package tv.panda.live.net.model;

import java.util.LinkedHashMap;

/**
 * Request parameters, in the order they were put.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void put(HttpParams other) {
        if (other != null) {
            map.putAll(other.map);
        }
    }

    public void remove(String key) {
        map.remove(key);
    }
}
