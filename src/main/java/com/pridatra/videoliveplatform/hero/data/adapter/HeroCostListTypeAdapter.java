package com.pridatra.videoliveplatform.hero.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;

import java.io.IOException;

/**
 * 英雄包周数，包日数列表的解析
 */

public class HeroCostListTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
       return readData(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeData(out, (HeroCostListData) value);
    }

    public void writeData(JsonWriter out, HeroCostListData data) throws IOException {

    }

    /**
     * Any exception from data.read is printed and rethrown as IOException, so a broken response
     * does not yield a partly filled HeroCostListData.
     */
    public HeroCostListData readData(JsonReader in) throws IOException {
        HeroCostListData data = new HeroCostListData();
        try {
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return data;
    }
}
