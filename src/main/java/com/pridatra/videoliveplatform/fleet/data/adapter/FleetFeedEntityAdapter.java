/*
 * Gson adapter for FleetFeedList that builds a fresh list for each read and lets the list consume
 * the JSON through its own read method; write goes to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;

import java.io.IOException;

public class FleetFeedEntityAdapter extends TypeAdapter<FleetFeedList> {
    public FleetFeedEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetFeedList dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetFeedList read(JsonReader in) throws IOException {
        // Each call returns a new FleetFeedList from readEntity, never null.
        FleetFeedList entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetFeedList entity) throws IOException {
    }

    /**
     * Any Exception raised while the list reads itself is printed and not rethrown, so the list is
     * returned as far as it was filled.
     */
    public FleetFeedList readEntity(JsonReader in) throws IOException {
        FleetFeedList entity = new FleetFeedList();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
