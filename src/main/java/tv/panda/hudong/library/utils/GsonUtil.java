/*
 * Wraps GsonUtils JSON conversion so that any exception is printed and turned into a null result,
 * which means callers must check for null instead of catching.
 */
package tv.panda.hudong.library.utils;

import java.lang.reflect.Type;

import tv.panda.utils.GsonUtils;

public class GsonUtil {

    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = GsonUtils.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object obj) {
        String json = null;
        try {
            json = GsonUtils.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
