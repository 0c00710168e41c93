package com.pridatra.videoliveplatform.hero.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;

import java.io.IOException;

/**
 * 英雄包支付状态的解析
 */

public class HeroOrderInfoTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readData(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // This adapter handles PayStateInfo. Passing another type throws ClassCastException at
        // this cast.
        writeData(out, (PayStateInfo) value);
    }

    public void writeData(JsonWriter out, PayStateInfo data) throws IOException {

    }

    /**
     * Always returns a new PayStateInfo, never null. On malformed input it throws an IOException
     * instead of returning a partly read object.
     */
    public PayStateInfo readData(JsonReader in) throws IOException {
        PayStateInfo data = new PayStateInfo();
        try {
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return data;
    }
}
