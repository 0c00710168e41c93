package tv.panda.utils;

import com.google.gson.Gson;

/**
 * Objects to JSON text.
 */
public class ObjectSerializer {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }
}
