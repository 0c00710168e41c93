package com.ishumei.dfp.collect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK helper (not served by any registry): a map (with nested maps and
 * lists) as a JSONObject.
 */
public class JsonEncoder {
    public static JSONObject toJson(Map map) {
        JSONObject json = new JSONObject();
        for (Object key : map.keySet()) {
            try {
                json.put(String.valueOf(key), wrap(map.get(key)));
            } catch (Exception e) {
                // a value JSON cannot hold is left out
            }
        }
        return json;
    }

    private static Object wrap(Object value) {
        if (value instanceof Map) {
            return toJson((Map) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection) value) {
                array.put(wrap(o));
            }
            return array;
        }
        return value;
    }
}
