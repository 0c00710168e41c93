/*
 * Holds a shared Gson that formats dates as yyyy-MM-dd HH:mm:ss, with wrappers for converting
 * objects to and from JSON. It also provides an adapter that writes an android Uri as its string
 * form and reads it back with Uri.parse.
 */
package tv.panda.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonUtils {
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static Gson uriGson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriInOut()).create();

    public static String toJson(Object obj) {
        String res = "";
        try {
            res = gson.toJson(obj);
        } catch (Exception e) {
            // 序列化失败时返回空字符串
        }
        return res;
    }

    /**
     * Unlike toJson, parsing errors are not caught and reach the caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Registered only on uriGson, so the public gson does not use it.
     */
    public static class UriInOut implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Uri deserialize(JsonElement src, Type srcType, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(src.getAsString());
        }
    }
}
