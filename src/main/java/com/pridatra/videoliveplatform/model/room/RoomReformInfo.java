/*
 * Reads one JSON object into status, reason and timeout, matching names case-insensitively and
 * skipping any other key; a field whose key is absent stays null or 0.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RoomReformInfo implements IDataInfo {
    public String reason;
    public String status;
    public int timeout;

    /**
     * A JSON null for status or reason reaches nextString unchecked, which throws rather than
     * storing null.
     */
    public void read(JsonReader reader) throws Exception {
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
