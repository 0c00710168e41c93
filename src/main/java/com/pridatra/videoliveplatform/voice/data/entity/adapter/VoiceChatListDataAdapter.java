/*
 * Gson adapter that VoiceChatListData names through @JsonAdapter, so Gson routes that type here.
 * Reading creates an empty VoiceChatListData and lets its read walk the JSON object.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;

import java.io.IOException;

public class VoiceChatListDataAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceChatListData(out, (VoiceChatListData) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceChatListData(in);
    }

    public void writeVoiceChatListData(JsonWriter jsonWriter, VoiceChatListData voiceChatListData) throws IOException {
    }

    public VoiceChatListData readVoiceChatListData(JsonReader jsonReader) throws IOException {
        VoiceChatListData object = new VoiceChatListData();
        try {
            object.read(jsonReader);
        } catch (Exception e) {
            // A parse failure is only printed, and the partly filled page is returned; for
            // example, total is already set if it came before a failing entry, while later entries
            // are missing.
            e.printStackTrace();
        }
        return object;
    }
}
