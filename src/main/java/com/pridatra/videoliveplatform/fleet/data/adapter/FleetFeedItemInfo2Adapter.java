/*
 * Converts JSON into FleetFeedItemInfo for Gson: read goes through readEntity, which returns a new
 * instance even when parsing throws; write goes through writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItemInfo;

import java.io.IOException;

/**
 * Gson adapter that hands parsing to FleetFeedItemInfo's own read method.
 */
public class FleetFeedItemInfo2Adapter extends TypeAdapter<FleetFeedItemInfo> {
    public FleetFeedItemInfo2Adapter() {
    }

    @Override
    public void write(JsonWriter out, FleetFeedItemInfo dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetFeedItemInfo read(JsonReader in) throws IOException {
        // The value Gson receives is always the object constructed in readEntity, so it is never
        // null.
        FleetFeedItemInfo entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetFeedItemInfo entity) throws IOException {
    }

    /**
     * A new FleetFeedItemInfo is made first, and its read consumes the current JSON value; any
     * exception there is printed and swallowed, and the instance is returned in whatever state
     * read left it.
     */
    public FleetFeedItemInfo readEntity(JsonReader in) throws IOException {
        FleetFeedItemInfo entity = new FleetFeedItemInfo();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
