/*
 * Lets Gson turn JSON into FleetApplyItemList objects by building a new instance per value and
 * handing the JsonReader to that instance's own read method; writing is routed to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;

import java.io.IOException;

public class FleetApplyItemListAdapter extends TypeAdapter<FleetApplyItemList> {
    public FleetApplyItemListAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetApplyItemList dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetApplyItemList read(JsonReader in) throws IOException {
        // The returned object always comes from readEntity, so it is a fresh instance and parse
        // exceptions stop there instead of reaching Gson.
        FleetApplyItemList entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetApplyItemList entity) throws IOException {
    }

    /**
     * Exceptions thrown while the list reads itself are caught below and only printed, and the
     * possibly half-filled list is still returned.
     */
    public FleetApplyItemList readEntity(JsonReader in) throws IOException {
        FleetApplyItemList entity = new FleetApplyItemList();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
