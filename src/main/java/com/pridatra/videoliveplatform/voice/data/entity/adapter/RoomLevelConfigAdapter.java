/*
 * Gson TypeAdapter for RoomLevelConfig. The untyped overrides cast or forward to typed methods,
 * and reading builds a new RoomLevelConfig that parses the JSON object itself through its read
 * method.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;

import java.io.IOException;

public class RoomLevelConfigAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeRoomLevelConfig(out, (RoomLevelConfig) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readRoomLevelConfig(in);
    }

    public void writeRoomLevelConfig(JsonWriter jsonWriter, RoomLevelConfig roomLevelConfig) throws IOException {
    }

    public RoomLevelConfig readRoomLevelConfig(JsonReader jsonReader) throws IOException {
        RoomLevelConfig roomLevelConfig = new RoomLevelConfig();
        try {
            roomLevelConfig.read(jsonReader);
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so Gson gets back the instance as far as it
            // was filled before the error.
            e.printStackTrace();
        }
        return roomLevelConfig;
    }
}
