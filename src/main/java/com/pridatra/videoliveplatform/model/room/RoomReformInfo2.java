/*
 * Reads the same three keys as RoomReformInfo, but its fields start as empty strings and 0, so a
 * missing key leaves a non-null value; it does not implement IDataInfo.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class RoomReformInfo2 {
    public String reason = "";
    public String status = "";
    public int timeout = 0;

    /**
     * A timeout sent as a numeric string such as "30" is still accepted by nextInt; a non-numeric
     * one throws NumberFormatException out of this method.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("status".equalsIgnoreCase(strName)) {
                this.status = reader.nextString();
            } else if ("reason".equalsIgnoreCase(strName)) {
                this.reason = reader.nextString();
            } else if ("timeout".equalsIgnoreCase(strName)) {
                this.timeout = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
