/*
 * Reads the skin's top, middle and bottom image values, icon number and skin type from one JSON
 * object; each string field starts empty and stays empty when its key is absent or null. The class
 * is Serializable.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class SkinInfo implements Serializable, IDataInfo {
    public static final String ROOM_SKIN_V1 = "1";
    public String iconNumber = "";
    public String imgBottom = "";
    public String imgMid = "";
    public String imgTop = "";
    public String skinType = "";

    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // The null check sends a JSON null to the skipValue below, since nextString would
            // throw on it; every branch follows the same pattern and maps a snake_case key to its
            // camelCase field.
            if ("img_top".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.imgTop = reader.nextString();
            } else if ("img_mid".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.imgMid = reader.nextString();
            } else if ("img_bottom".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.imgBottom = reader.nextString();
            } else if ("icon_number".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.iconNumber = reader.nextString();
            } else if ("skin_type".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.skinType = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void merge(SkinInfo skinInfo) {
    }
}
