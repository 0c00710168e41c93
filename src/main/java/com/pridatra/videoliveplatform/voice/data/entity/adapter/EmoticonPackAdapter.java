/*
 * Gson adapter that EmoticonPack names through @JsonAdapter, so Gson reads and writes packs only
 * through it. Writing hands the pack to its own writeJson, and reading creates an empty pack and
 * lets its read method consume one JSON object.
 */
package com.pridatra.videoliveplatform.voice.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;

import java.io.IOException;

public class EmoticonPackAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeEmoticonPack(out, (EmoticonPack) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readEmoticonPack(in);
    }

    public void writeEmoticonPack(JsonWriter jsonWriter, EmoticonPack emoticonPack) throws IOException {
        emoticonPack.writeJson(jsonWriter, emoticonPack);
    }

    /**
     * Parse errors are thrown as IOException, so callers never get a partially read pack.
     */
    public EmoticonPack readEmoticonPack(JsonReader jsonReader) throws IOException {
        EmoticonPack emoticonPack = new EmoticonPack();
        try {
            emoticonPack.read(jsonReader);
        } catch (Exception e) {
            // Wrong-token errors from JsonReader, such as IllegalStateException, become the cause
            // of a new IOException, while an IOException passes through as is.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return emoticonPack;
    }
}
