/*
 * Gson TypeAdapter for FleetDonusIndexEntity: each read creates one new entity through readEntity
 * and has the entity parse itself from the JsonReader, while write is passed to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;

import java.io.IOException;

public class FleetDonusIndexEntityAdapter extends TypeAdapter<FleetDonusIndexEntity> {
    public FleetDonusIndexEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetDonusIndexEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetDonusIndexEntity read(JsonReader in) throws IOException {
        // Returns whatever readEntity built, which is never null because it is constructed before
        // parsing.
        FleetDonusIndexEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetDonusIndexEntity entity) throws IOException {
    }

    /**
     * entity.read does the actual field parsing; if it throws anything, the trace is printed, the
     * exception is dropped and the entity comes back in the state read left it.
     */
    public FleetDonusIndexEntity readEntity(JsonReader in) throws IOException {
        FleetDonusIndexEntity entity = new FleetDonusIndexEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
