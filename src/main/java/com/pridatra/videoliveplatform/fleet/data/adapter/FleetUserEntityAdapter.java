/*
 * Gson adapter for FleetActivityInfo: readEntity constructs the object and calls its read with the
 * JsonReader so it parses itself, and write hands the object to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetActivityInfo;

import java.io.IOException;

public class FleetUserEntityAdapter extends TypeAdapter<FleetActivityInfo> {
    public FleetUserEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetActivityInfo dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetActivityInfo read(JsonReader in) throws IOException {
        // Returns the object created in readEntity, so the result is never null.
        FleetActivityInfo entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetActivityInfo entity) throws IOException {
    }

    /**
     * Exceptions from FleetActivityInfo.read are caught as Exception and only printed; the object
     * is returned in whatever state read left it, and the caller sees no failure.
     */
    public FleetActivityInfo readEntity(JsonReader in) throws IOException {
        FleetActivityInfo entity = new FleetActivityInfo();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
