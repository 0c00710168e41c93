/*
 * Gson adapter for StockHolderList whose read path creates a new list and hands it the JsonReader,
 * relying on the model to consume the value.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;

import java.io.IOException;

public class FleetStockHelperTypeAdapter extends TypeAdapter<StockHolderList> {
    @Override
    public StockHolderList read(JsonReader in) throws IOException {
        StockHolderList json = readEntity(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, StockHolderList value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, StockHolderList entity) throws IOException {

    }

    public StockHolderList readEntity(JsonReader in) throws IOException {
        StockHolderList entity = new StockHolderList();
        try {
            entity.read(in);
        } catch (Exception e) {
            // Errors inside the model's read are printed and suppressed, so the caller gets a
            // StockHolderList, possibly partly filled, rather than an exception from that step.
            e.printStackTrace();
        }
        return entity;
    }
}
