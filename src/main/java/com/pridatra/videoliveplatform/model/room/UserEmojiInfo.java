/*
 * Holds an emoji entry's name and date strings, read from a JSON object with null values and
 * unknown keys skipped, and compares entries by those two strings.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class UserEmojiInfo implements Serializable, IDataInfo {
    public String name = "";
    public String date = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String jsonName = reader.nextName();
            if ("name".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                name = reader.nextString();
            }else if ("date".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                date = reader.nextString();
            }else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserEmojiInfo that = (UserEmojiInfo) o;

        // Both fields start as "" and read assigns only non-null strings, so no null checks are
        // needed here; two entries are equal exactly when name and date both match.
        if (!name.equals(that.name)) return false;
        return date.equals(that.date);
    }

    @Override
    public int hashCode() {
        // Combines the same two strings equals compares; for example, name "" and date "" give 31
        // * 0 + 0 = 0.
        int result = name.hashCode();
        result = 31 * result + date.hashCode();
        return result;
    }
}
