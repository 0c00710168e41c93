/*
 * Gson TypeAdapter that creates a RoomTabConfig and fills it through its read method. write hands
 * off to writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;

import java.io.IOException;

public class RoomModuleDataAdapter extends TypeAdapter<RoomTabConfig> {

    @Override
    public RoomTabConfig read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, RoomTabConfig value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, RoomTabConfig value) throws IOException {
    }

    public RoomTabConfig readValue(JsonReader in) throws IOException {
        RoomTabConfig roomTabConfig = new RoomTabConfig();
        try {
            // Parse errors are printed and swallowed, never thrown. The result is never null but
            // may be only partly filled, so a caller cannot tell a bad body from a sparse one.
            roomTabConfig.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return roomTabConfig;
    }
}
