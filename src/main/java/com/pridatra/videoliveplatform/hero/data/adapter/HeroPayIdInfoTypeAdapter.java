/*
 * Gson adapter that reads a PayOrderInfo by handing the JSON reader to the order's own read
 * method. Serialising writes nothing. The read and write overrides only forward to readData and
 * writeData, and write casts its value to PayOrderInfo first.
 */
package com.pridatra.videoliveplatform.hero.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;

import java.io.IOException;

/**
 * 英雄支付订单信息的解析
 */

public class HeroPayIdInfoTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readData(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeData(out, (PayOrderInfo) value);
    }

    public void writeData(JsonWriter out, PayOrderInfo data) throws IOException {

    }

    /**
     * Errors inside PayOrderInfo.read are caught and printed, including IOException, then
     * rethrown to the caller as an IOException.
     */
    public PayOrderInfo readData(JsonReader in) throws IOException {
        PayOrderInfo data = new PayOrderInfo();
        try {
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping an exception that is already an IOException still keeps the original as the
            // cause, so callers must look at getCause to see it.
            throw new IOException(e);
        }
        return data;
    }
}
