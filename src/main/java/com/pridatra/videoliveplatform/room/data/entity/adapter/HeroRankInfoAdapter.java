/*
 * Gson TypeAdapter for HeroRankInfo: read delegates to readValue, which builds a HeroRankInfo and
 * has the entity read itself from the stream, and write delegates to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;

import java.io.IOException;

public class HeroRankInfoAdapter extends TypeAdapter<HeroRankInfo> {
    @Override
    public HeroRankInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, HeroRankInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, HeroRankInfo value) throws IOException {
    }

    public HeroRankInfo readValue(JsonReader in) throws IOException {
        HeroRankInfo value = new HeroRankInfo();

        // Any Exception from read is printed with its stack trace to standard error, and the
        // partly filled instance is still returned to Gson.
        try {
            value.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
