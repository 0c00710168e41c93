/*
 * Gson adapter for FleetOperationResult: read hands the stream to a fresh instance's own read
 * method and returns that instance, while write forwards to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetOperationResult;

import java.io.IOException;

public class FleetInfoEntityTypeAdapter extends TypeAdapter<FleetOperationResult> {
    @Override
    public FleetOperationResult read(JsonReader in) throws IOException {
        FleetOperationResult json = readEntity(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, FleetOperationResult value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, FleetOperationResult entity) throws IOException {

    }

    public FleetOperationResult readEntity(JsonReader in) throws IOException {
        FleetOperationResult entity = new FleetOperationResult();
        try {
            entity.read(in);
        } catch (Exception e) {
            // Exceptions from the model's read are printed and swallowed, so a malformed body
            // yields a partly filled or empty result, and the reader is left wherever parsing
            // stopped.
            e.printStackTrace();
        }
        return entity;
    }
}
