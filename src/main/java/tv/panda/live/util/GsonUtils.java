package tv.panda.live.util;

import java.lang.reflect.Type;

import tv.panda.live.gson.GsonProvider;

/**
 * JSON parsing with the app's lenient Gson; malformed text gives null.
 */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GsonProvider.getInstance().gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GsonProvider.getInstance().gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
