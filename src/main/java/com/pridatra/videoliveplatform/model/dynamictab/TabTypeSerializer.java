/*
 * Gson adapter that writes a TabType as the plain string from getType, which the matching
 * deserializer can read back.
 */
package com.pridatra.videoliveplatform.model.dynamictab;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TabTypeSerializer implements JsonSerializer<TabItem.TabType> {
    @Override
    public JsonElement serialize(TabItem.TabType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getType());
    }
}
