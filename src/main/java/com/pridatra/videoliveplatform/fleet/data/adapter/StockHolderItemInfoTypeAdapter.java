/*
 * Gson adapter for StockHolderItemInfo in which readInfo makes a new info object and has it parse
 * the stream through its own read method; read and write just delegate.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;

import java.io.IOException;

public class StockHolderItemInfoTypeAdapter extends TypeAdapter<StockHolderItemInfo> {
    @Override
    public StockHolderItemInfo read(JsonReader in) throws IOException {
        StockHolderItemInfo json = readInfo(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, StockHolderItemInfo value) throws IOException {
        writeInfo(out, value);
    }

    public void writeInfo(JsonWriter out, StockHolderItemInfo info) throws IOException {

    }

    public StockHolderItemInfo readInfo(JsonReader in) throws IOException {
        StockHolderItemInfo info = new StockHolderItemInfo();
        try {
            info.read(in);
        } catch (Exception e) {
            // A failure is printed and swallowed, and the info object is returned with whatever
            // fields were set before the exception.
            e.printStackTrace();
        }
        return info;
    }
}
