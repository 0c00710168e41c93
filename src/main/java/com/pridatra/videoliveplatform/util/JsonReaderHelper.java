/*
 * Small checks for a Gson streaming parse loop. They compare a field name ignoring case and peek
 * at the next token without consuming it, so the caller decides how to read or skip the value.
 */
package com.pridatra.videoliveplatform.util;

import android.support.annotation.NonNull;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class JsonReaderHelper {

    /**
     * 判断key是否相同，以及key对应的value不为空
     * @param jsonKey 定义tag，相关配置
     * @param strName json池中数据
     * @param reader json
     * @return boolean
     * @throws IOException io异常
     */
    public static boolean isKeyMatchedNotNull(@NonNull String jsonKey, String strName, JsonReader reader) throws IOException {
        // Because of the short-circuit, peek runs only once the name matches; a null strName
        // simply gives false.
        return jsonKey.equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL;
    }

    public static boolean isBeginObject(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.BEGIN_OBJECT;
    }
    
    public static boolean isBeginArray(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.BEGIN_ARRAY;
    }
    
    public static boolean isKeyMatchedStringOrNumber(@NonNull String jsonKey, String strName, JsonReader reader) throws IOException {
        // True for both "id": 5 and "id": "5", so the caller can read either form with nextString.
        return jsonKey.equalsIgnoreCase(strName) && (reader.peek() == JsonToken.STRING || reader.peek() == JsonToken.NUMBER);
    }

}
