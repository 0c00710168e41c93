/*
 * Gson TypeAdapter for VoiceRoomInfo. The generic overrides cast and forward to typed methods, and
 * reading creates a fresh VoiceRoomInfo and lets its read method consume the JSON value.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;

import java.io.IOException;

public class VoiceRoomInfoAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceRoomInfo(out, (VoiceRoomInfo) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceRoomInfo(in);
    }

    public void writeVoiceRoomInfo(JsonWriter jsonWriter, VoiceRoomInfo voiceRoomInfo) throws IOException {
    }

    public VoiceRoomInfo readVoiceRoomInfo(JsonReader jsonReader) throws IOException {
        VoiceRoomInfo voiceRoomInfo = new VoiceRoomInfo();
        try {
            voiceRoomInfo.read(jsonReader);
        } catch (Exception e) {
            // The exception is printed and dropped, so Gson receives the room info holding only
            // the fields set before the failure.
            e.printStackTrace();
        }
        return voiceRoomInfo;
    }
}
