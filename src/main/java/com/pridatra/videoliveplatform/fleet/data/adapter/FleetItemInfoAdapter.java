/*
 * Gson adapter for FleetItemInfo in which each read creates a new object and lets it parse the
 * current JSON value itself; write forwards to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;

import java.io.IOException;

public class FleetItemInfoAdapter extends TypeAdapter<FleetItemInfo> {
    public FleetItemInfoAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetItemInfo dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetItemInfo read(JsonReader in) throws IOException {
        // Delegates to readEntity, so Gson always gets a fresh, non-null FleetItemInfo.
        FleetItemInfo entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetItemInfo entity) throws IOException {
    }

    /**
     * When FleetItemInfo.read throws, the trace is printed and the object is still returned in the
     * state read left it, so callers never see the exception.
     */
    public FleetItemInfo readEntity(JsonReader in) throws IOException {
        FleetItemInfo entity = new FleetItemInfo();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
