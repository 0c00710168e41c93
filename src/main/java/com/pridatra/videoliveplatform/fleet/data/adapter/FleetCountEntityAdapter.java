/*
 * Maps JSON to FleetItemList for Gson: read calls readEntity, which makes a new FleetItemList and
 * lets it consume the value from the reader; write goes to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;

import java.io.IOException;

public class FleetCountEntityAdapter extends TypeAdapter<FleetItemList> {
    public FleetCountEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetItemList dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetItemList read(JsonReader in) throws IOException {
        // Delegates entirely to readEntity, so every call yields a new FleetItemList.
        FleetItemList entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetItemList entity) throws IOException {
    }

    /**
     * The list is constructed first and then filled by its own read; any exception there is
     * printed and swallowed, and the list is returned in its current state.
     */
    public FleetItemList readEntity(JsonReader in) throws IOException {
        FleetItemList entity = new FleetItemList();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
