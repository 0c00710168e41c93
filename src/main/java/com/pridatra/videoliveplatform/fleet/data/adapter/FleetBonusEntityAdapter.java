/*
 * Gson adapter for FleetBonusEntity in which the entity does its own parsing: read calls
 * readEntity, which constructs the entity and calls its read on the stream; write forwards to
 * writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;

import java.io.IOException;

public class FleetBonusEntityAdapter extends TypeAdapter<FleetBonusEntity> {
    public FleetBonusEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetBonusEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetBonusEntity read(JsonReader in) throws IOException {
        // Gson receives a non-null object here on every call, since readEntity builds it before
        // parsing.
        FleetBonusEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetBonusEntity entity) throws IOException {
    }

    /**
     * A failure inside entity.read is caught as Exception and printed, and the entity is returned
     * regardless, so callers cannot tell a failed parse from a good one by the result.
     */
    public FleetBonusEntity readEntity(JsonReader in) throws IOException {
        FleetBonusEntity entity = new FleetBonusEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
