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
     * Parse errors are printed, not thrown. Callers get a possibly partial pack whose unread
     * fields keep their defaults.
     */
    public EmoticonPack readEmoticonPack(JsonReader jsonReader) throws IOException {
        EmoticonPack emoticonPack = new EmoticonPack();
        try {
            emoticonPack.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoticonPack;
    }
}
