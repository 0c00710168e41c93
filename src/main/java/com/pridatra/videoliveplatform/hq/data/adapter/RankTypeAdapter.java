/*
 * Gson adapter that decodes MainInfo by handing the stream to MainInfo.read; writing emits nothing
 * for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;

import java.io.IOException;

public class RankTypeAdapter extends TypeAdapter<MainInfo> {

    @Override
    public void write(JsonWriter writer, MainInfo value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public MainInfo read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, MainInfo value) throws IOException {
        //no need
    }

    /**
     * Exceptions from MainInfo.read are dropped without printing, so a bad payload yields a partly
     * filled MainInfo and leaves no trace.
     */
    public MainInfo readValue(JsonReader reader) throws IOException {

        MainInfo rank = new MainInfo();
        try {
            rank.read(reader);
        } catch (Exception e) {
        }
        return rank;
    }

}
