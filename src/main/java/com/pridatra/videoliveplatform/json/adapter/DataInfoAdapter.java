/*
 * Gson adapter that builds a VideoInfoMap by letting the model read itself from the JSON stream.
 */
package com.pridatra.videoliveplatform.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.config3.model.VideoInfoMap;

import java.io.IOException;

public class DataInfoAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        // Casts to VideoInfoMap, so a value of another type throws ClassCastException on write.
        writeInfo(jsonWriter, (VideoInfoMap) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readInfo(jsonReader);
    }

    public void writeInfo(JsonWriter w, VideoInfoMap item) throws IOException {
    }

    public VideoInfoMap readInfo(JsonReader r) throws IOException {
        VideoInfoMap item = new VideoInfoMap();
        // Any exception from item.read is printed, and the possibly partly filled item is still
        // returned, so a parse error never yields null.
        try {
            item.read(r);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }
}
