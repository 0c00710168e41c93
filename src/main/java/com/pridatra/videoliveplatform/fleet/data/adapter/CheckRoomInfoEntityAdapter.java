/*
 * Gson TypeAdapter for CheckRoomInfoEntity: read passes through readEntity, which creates an empty
 * entity and lets the entity fill itself from the reader, while write defers to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;

import java.io.IOException;

public class CheckRoomInfoEntityAdapter extends TypeAdapter<CheckRoomInfoEntity> {
    public CheckRoomInfoEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, CheckRoomInfoEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public CheckRoomInfoEntity read(JsonReader in) throws IOException {
        CheckRoomInfoEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, CheckRoomInfoEntity entity) throws IOException {
    }

    /**
     * Never returns null, because the entity is created before any parsing starts.
     */
    public CheckRoomInfoEntity readEntity(JsonReader in) throws IOException {
        CheckRoomInfoEntity entity = new CheckRoomInfoEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
