/*
 * Gson adapter for FollowList. Reading creates a fresh FollowList and has it consume the JSON
 * itself, and the Object-typed overrides only cast and forward to the typed methods.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;

import java.io.IOException;

public class FollowListAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeFollowList(out, (FollowList) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readFollowList(in);
    }

    public void writeFollowList(JsonWriter jsonWriter, FollowList followList) throws IOException {
    }

    public FollowList readFollowList(JsonReader jsonReader) throws IOException {
        FollowList followList = new FollowList();
        try {
            followList.read(jsonReader);
        } catch (Exception e) {
            // Failures are only printed, so the caller still receives the instance, holding
            // whatever fields were set before the error.
            e.printStackTrace();
        }
        return followList;
    }
}
