/*
 * Lets Gson build FleetInfoEntity objects: readEntity constructs one and passes it the reader so
 * the entity fills its own fields, and write is forwarded to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;

import java.io.IOException;

public class FleetInfoEntityAdapter extends TypeAdapter<FleetInfoEntity> {
    public FleetInfoEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetInfoEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetInfoEntity read(JsonReader in) throws IOException {
        // Always returns the new entity from readEntity, never null.
        FleetInfoEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetInfoEntity entity) throws IOException {
    }

    /**
     * Any exception from the entity's own read, IOException included, is printed and swallowed, so
     * the returned entity may be only partly populated.
     */
    public FleetInfoEntity readEntity(JsonReader in) throws IOException {
        FleetInfoEntity entity = new FleetInfoEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
