/*
 * Adapter that VoiceRoomUserInfo names through @JsonAdapter, so Gson reads that type by creating a
 * blank instance and calling its read, which walks one JSON object.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;

import java.io.IOException;

public class VoiceRoomUserInfoAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceRoomUserInfo(out, (VoiceRoomUserInfo) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceRoomUserInfo(in);
    }

    public void writeVoiceRoomUserInfo(JsonWriter jsonWriter, VoiceRoomUserInfo voiceRoomUserInfo) throws IOException {
    }

    public VoiceRoomUserInfo readVoiceRoomUserInfo(JsonReader jsonReader) throws IOException {
        VoiceRoomUserInfo userInfo = new VoiceRoomUserInfo();
        try {
            userInfo.read(jsonReader);
        } catch (Exception e) {
            // Although read declares only IOException, this also catches runtime failures such as
            // NumberFormatException from an int field; each is printed and the partly filled user
            // is returned.
            e.printStackTrace();
        }
        return userInfo;
    }
}
