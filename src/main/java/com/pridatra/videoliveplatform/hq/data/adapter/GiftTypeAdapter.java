/*
 * Gson adapter that decodes GameInfo by handing the stream to GameInfo.read; writing emits nothing
 * for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.GameInfo;

import java.io.IOException;

public class GiftTypeAdapter extends TypeAdapter<GameInfo> {

    @Override
    public void write(JsonWriter writer, GameInfo value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public GameInfo read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, GameInfo value) throws IOException {
        //no need
    }

    /**
     * Any exception from GameInfo.read is printed and swallowed, so the caller gets a GameInfo
     * instance, possibly only partly filled, rather than a failure.
     */
    public GameInfo readValue(JsonReader reader) throws IOException {

        GameInfo gift = new GameInfo();
        try {
            gift.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gift;
    }

}
