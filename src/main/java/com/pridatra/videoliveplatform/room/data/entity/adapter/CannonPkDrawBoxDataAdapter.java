/*
 * Gson TypeAdapter for CannonPkDrawBoxData: read passes to readValue, which creates a new
 * CannonPkDrawBoxData and lets it parse the JSON itself, and write passes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;

import java.io.IOException;

public class CannonPkDrawBoxDataAdapter extends TypeAdapter<CannonPkDrawBoxData> {
    @Override
    public CannonPkDrawBoxData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, CannonPkDrawBoxData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, CannonPkDrawBoxData value) throws IOException {
    }

    public CannonPkDrawBoxData readValue(JsonReader in) throws IOException {
        CannonPkDrawBoxData value = new CannonPkDrawBoxData();
        // Any Exception from read has its stack trace printed to standard error, and the instance
        // is still returned with whatever fields were set before the failure.
        try {
            value.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
