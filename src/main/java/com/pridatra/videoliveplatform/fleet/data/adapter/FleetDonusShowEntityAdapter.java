/*
 * Converts JSON into FleetDonusShowEntity for Gson by creating an empty entity and calling its
 * read with the reader; write forwards the entity unchanged to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusShowEntity;

import java.io.IOException;

public class FleetDonusShowEntityAdapter extends TypeAdapter<FleetDonusShowEntity> {
    public FleetDonusShowEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetDonusShowEntity dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetDonusShowEntity read(JsonReader in) throws IOException {
        // Always hands Gson the new, non-null entity that readEntity creates.
        FleetDonusShowEntity entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetDonusShowEntity entity) throws IOException {
    }

    /**
     * Parsing errors, IOException included, stop at the catch below: the stack trace is printed
     * and the entity is returned anyway, so a bad payload gives a partly filled object rather than
     * an exception.
     */
    public FleetDonusShowEntity readEntity(JsonReader in) throws IOException {
        FleetDonusShowEntity entity = new FleetDonusShowEntity();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
