/*
 * Reads a group's id and a numeric icon value from a JSON object, skipping nulls and unknown keys.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Description: 派会简要信息数据类
 */
public class FleetGroupSimpleEntity  implements Serializable,IDataInfo {

    /**
     * Has no initializer, so it stays null when "groupid" is absent or null.
     */
    public String groupid;
    /**
     * -1 remains when no usable int was read.
     */
    public int icon = -1;

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            if ("groupid".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                groupid = jsonReader.nextString();
            } else if ("icon".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                try {
                    // A string that isn't an int, such as "abc", makes nextInt throw
                    // NumberFormatException; skipValue then consumes it and icon keeps -1.
                    icon = jsonReader.nextInt();
                } catch (NumberFormatException e) {
                    jsonReader.skipValue();
                }
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
