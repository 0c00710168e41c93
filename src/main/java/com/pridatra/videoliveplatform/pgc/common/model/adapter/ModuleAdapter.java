/*
 * Gson TypeAdapter that builds PriceListData by calling its readFromJson method. write hands off
 * to writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;

import java.io.IOException;

public class ModuleAdapter extends TypeAdapter<PriceListData> {

    @Override
    public PriceListData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, PriceListData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, PriceListData value) throws IOException {
    }

    public PriceListData readValue(JsonReader in) throws IOException {
        PriceListData data = new PriceListData();
        // The result is never null: any exception from readFromJson, IOException included, is
        // caught and printed, and the object is returned with whatever fields were set before the
        // failure.
        try {
            data.readFromJson(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
