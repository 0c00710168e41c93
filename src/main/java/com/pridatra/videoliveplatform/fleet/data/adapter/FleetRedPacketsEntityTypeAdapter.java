/*
 * Gson adapter for FleetRedPacketsEntity built on the model's own read method: readEntity makes a
 * new instance, feeds it the reader and returns it.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;

import java.io.IOException;

public class FleetRedPacketsEntityTypeAdapter extends TypeAdapter<FleetRedPacketsEntity> {
    @Override
    public FleetRedPacketsEntity read(JsonReader in) throws IOException {
        FleetRedPacketsEntity json = readEntity(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, FleetRedPacketsEntity value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, FleetRedPacketsEntity entity) throws IOException {

    }

    public FleetRedPacketsEntity readEntity(JsonReader in) throws IOException {
        FleetRedPacketsEntity entity = new FleetRedPacketsEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            // Exceptions are only printed; the method still returns the instance, whose fields
            // hold what was read before the failure, and leaves the reader at the failing point.
            e.printStackTrace();
        }
        return entity;
    }
}
