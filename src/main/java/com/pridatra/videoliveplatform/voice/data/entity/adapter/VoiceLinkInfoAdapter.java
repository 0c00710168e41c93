/*
 * Gson TypeAdapter for VoiceLinkInfo. The generic read and write cast to or forward to the typed
 * methods, and reading makes a new VoiceLinkInfo whose own read method consumes the JSON value.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;

import java.io.IOException;

public class VoiceLinkInfoAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceLinkInfo(out, (VoiceLinkInfo) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceLinkInfo(in);
    }

    public void writeVoiceLinkInfo(JsonWriter jsonWriter, VoiceLinkInfo voiceLinkInfo) throws IOException {
    }

    public VoiceLinkInfo readVoiceLinkInfo(JsonReader jsonReader) throws IOException {
        VoiceLinkInfo voiceLinkInfo = new VoiceLinkInfo();
        try {
            voiceLinkInfo.read(jsonReader);
        } catch (Exception e) {
            // Any exception, checked or runtime, is printed and swallowed, so the returned object
            // keeps only the fields parsed before the failure.
            e.printStackTrace();
        }
        return voiceLinkInfo;
    }
}
