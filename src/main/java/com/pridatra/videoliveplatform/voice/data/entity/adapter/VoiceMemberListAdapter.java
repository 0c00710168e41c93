/*
 * Gson TypeAdapter for VoiceMemberList. The Object-typed overrides forward to typed methods, and
 * reading constructs a blank VoiceMemberList and delegates all JSON parsing to that object's read
 * method.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;

import java.io.IOException;

public class VoiceMemberListAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeVoiceMemberList(out, (VoiceMemberList) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readVoiceMemberList(in);
    }

    public void writeVoiceMemberList(JsonWriter jsonWriter, VoiceMemberList voiceMemberList) throws IOException {
    }

    public VoiceMemberList readVoiceMemberList(JsonReader jsonReader) throws IOException {
        VoiceMemberList voiceMemberList = new VoiceMemberList();
        try {
            voiceMemberList.read(jsonReader);
        } catch (Exception e) {
            // Errors stop at this catch; they are printed, and the caller gets the member list
            // with whatever was read up to that point.
            e.printStackTrace();
        }
        return voiceMemberList;
    }
}
