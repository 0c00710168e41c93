package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItemInfo2;

import java.io.IOException;

/**
 * Gson adapter that hands parsing to FleetFeedItemInfo2's own read method.
 */
public class FleetFeedItemInfo2Adapter extends TypeAdapter<FleetFeedItemInfo2> {
    public FleetFeedItemInfo2Adapter() {
    }

    @Override
    public void write(JsonWriter out, FleetFeedItemInfo2 dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetFeedItemInfo2 read(JsonReader in) throws IOException {
        FleetFeedItemInfo2 entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetFeedItemInfo2 entity) throws IOException {
    }

    /**
     * Any parse exception is printed and swallowed. A non-null entity is always returned, possibly
     * only partly filled.
     */
    public FleetFeedItemInfo2 readEntity(JsonReader in) throws IOException {
        FleetFeedItemInfo2 entity = new FleetFeedItemInfo2();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
