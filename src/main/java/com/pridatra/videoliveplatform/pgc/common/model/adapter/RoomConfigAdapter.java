/*
 * Gson TypeAdapter named in RoomConfig's @JsonAdapter, so Gson uses it whenever it reads or writes
 * a RoomConfig. read delegates to RoomConfig.read and write delegates to an empty writeValue.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.RoomConfig;

import java.io.IOException;

public class RoomConfigAdapter extends TypeAdapter<RoomConfig> {

    @Override
    public RoomConfig read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, RoomConfig value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, RoomConfig value) throws IOException {
    }

    public RoomConfig readValue(JsonReader in) throws IOException {
        RoomConfig roomConfig = new RoomConfig();
        try {
            // If RoomConfig.read throws, for example because nextString meets a JSON null under
            // title, the error is printed and the config is returned with the fields read so far.
            roomConfig.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return roomConfig;
    }
}
