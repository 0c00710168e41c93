/*
 * Gson TypeAdapter that builds PriceStatus through its readFromJson method. write hands off to
 * writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;

import java.io.IOException;

public class ModuleItemAdapter extends TypeAdapter<PriceStatus> {

    @Override
    public PriceStatus read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, PriceStatus value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, PriceStatus value) throws IOException {
    }

    public PriceStatus readValue(JsonReader in) throws IOException {
        PriceStatus data = new PriceStatus();
        try {
            // Every exception here is printed and dropped, so the caller always gets a
            // PriceStatus, possibly only partly filled, and Gson sees no error.
            data.readFromJson(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
