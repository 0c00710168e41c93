/*
 * Gson adapter for FleetPushSwitchEntity; read goes through readEntity, which creates a new entity
 * and lets it parse the stream on its own, and write forwards to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;

import java.io.IOException;

public class FleetPushSwitchTypeAdapter extends TypeAdapter<FleetPushSwitchEntity> {
    @Override
    public FleetPushSwitchEntity read(JsonReader in) throws IOException {
        FleetPushSwitchEntity json = readEntity(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, FleetPushSwitchEntity value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, FleetPushSwitchEntity entity) throws IOException {

    }

    public FleetPushSwitchEntity readEntity(JsonReader in) throws IOException {
        FleetPushSwitchEntity entity = new FleetPushSwitchEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            // A parse error is printed and dropped, so the caller receives the entity as it stood
            // when the error hit instead of an exception.
            e.printStackTrace();
        }
        return entity;
    }
}
