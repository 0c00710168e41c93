/*
 * Gson TypeAdapter for VoiceQueueList. The untyped overrides cast and forward, and reading
 * instantiates an empty VoiceQueueList and lets it parse the JSON through its own read method.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;

import java.io.IOException;

public class VoiceQueueListAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceQueueList(out, (VoiceQueueList) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceQueueList(in);
    }

    public void writeVoiceQueueList(JsonWriter jsonWriter, VoiceQueueList voiceQueueList) throws IOException {
    }

    public VoiceQueueList readVoiceQueueList(JsonReader jsonReader) throws IOException {
        VoiceQueueList voiceQueueList = new VoiceQueueList();
        try {
            voiceQueueList.read(jsonReader);
        } catch (Exception e) {
            // Parsing exceptions are printed rather than thrown, so the returned queue list may be
            // only partly filled.
            e.printStackTrace();
        }
        return voiceQueueList;
    }
}
