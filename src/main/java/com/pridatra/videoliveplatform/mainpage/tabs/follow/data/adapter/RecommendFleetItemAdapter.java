/*
 * Gson type adapter for one recommended fleet item: read builds a new RecommendFleetItemEntity and
 * has it read itself from the JSON stream, while write hands off to writeFleetItem.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetItemEntity;

import java.io.IOException;

public class RecommendFleetItemAdapter extends TypeAdapter<RecommendFleetItemEntity> {
    @Override
    public void write(JsonWriter out, RecommendFleetItemEntity value) throws IOException {
        writeFleetItem(out, value);
    }

    @Override
    public RecommendFleetItemEntity read(JsonReader in) throws IOException {

        return readFleetItem(in);
    }


    public void writeFleetItem(JsonWriter out, RecommendFleetItemEntity value) throws IOException {

    }

    public RecommendFleetItemEntity readFleetItem(JsonReader in) throws IOException {
        RecommendFleetItemEntity itemEntity = new RecommendFleetItemEntity();
        // Any parse error is printed and passed on to the caller as an IOException.
        try {
            // The entity pulls its own fields from the reader.
            itemEntity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // An IOException is rethrown as it is; any other exception, checked or unchecked, is
            // wrapped, so the caller only ever sees IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return itemEntity;
    }
}
