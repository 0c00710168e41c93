/*
 * Holds a pair of skin strings, top and tab, read from a JSON object with a streaming reader. The
 * pair can be copied from another instance only when that instance has both strings.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RollSkinInfo implements Serializable, IDataInfo {

    public String top;
    public String tab;

    /**
     * This constructor is package-private. Both fields start empty, so isValid is false until both
     * are read or merged in.
     */
    RollSkinInfo() {
        top = "";
        tab = "";
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String strName = jsonReader.nextName();
            // Keys are compared case-insensitively. A key whose value is JSON null goes to
            // skipValue, so the field keeps its earlier value.
            if ("top".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                top = jsonReader.nextString();
            } else if ("tab".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                tab = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();
    }

    public void merge(RollSkinInfo rollskinInfo) {
        if (rollskinInfo == null) {
            return;
        }

        // Both fields are replaced together or not at all, so a source with only one non-empty
        // string changes nothing.
        if (!TextUtils.isEmpty(rollskinInfo.top) && !TextUtils.isEmpty(rollskinInfo.tab)) {
            this.top = rollskinInfo.top;
            this.tab = rollskinInfo.tab;
        }

    }

    public boolean isValid() {
        return !TextUtils.isEmpty(top) && !TextUtils.isEmpty(tab);
    }
}
