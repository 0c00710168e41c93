/*
 * Reads FleetGroupListEntity for Gson by creating a new entity per value and having it read itself
 * from the JsonReader; write goes to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;

import java.io.IOException;

public class FleetRankEntityAdapter extends TypeAdapter<FleetGroupListEntity> {
    public FleetRankEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetGroupListEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetGroupListEntity read(JsonReader in) throws IOException {
        // Returns the object from readEntity, which exists before parsing begins and so is never
        // null.
        FleetGroupListEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetGroupListEntity entity) throws IOException {
    }

    /**
     * The entity parses itself; a failure there is caught as Exception, printed and dropped, and
     * the entity is returned as far as it was filled, with no exception reaching Gson or its
     * caller.
     */
    public FleetGroupListEntity readEntity(JsonReader in) throws IOException {
        FleetGroupListEntity entity = new FleetGroupListEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
