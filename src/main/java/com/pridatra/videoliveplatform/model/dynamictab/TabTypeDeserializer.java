/*
 * Gson adapter that reads a JSON string into the TabType whose type text matches it, ignoring
 * case. It scans the values in declaration order and keeps the first match.
 */
package com.pridatra.videoliveplatform.model.dynamictab;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TabTypeDeserializer implements JsonDeserializer<TabItem.TabType> {
    @Override
    public TabItem.TabType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TabItem.TabType type = null;
        for(TabItem.TabType tabType : TabItem.TabType.values()) {
            if(tabType.getType().equalsIgnoreCase(json.getAsString())) {
                type = tabType;
                break;
            }
        }
        // Null is returned when nothing matches, so the field ends up null instead of failing the
        // parse.
        return type;
    }
}
