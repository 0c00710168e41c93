/*
 * Gson TypeAdapter for FleetGroupIdInfo: read builds a new FleetGroupIdInfo through readEntity and
 * lets it read its own fields from the reader; write passes through to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupIdInfo;

import java.io.IOException;

public class FleetSettingsEntityAdapter extends TypeAdapter<FleetGroupIdInfo> {
    public FleetSettingsEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetGroupIdInfo dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetGroupIdInfo read(JsonReader in) throws IOException {
        // Whatever readEntity builds is returned directly; it is never null.
        FleetGroupIdInfo entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetGroupIdInfo entity) throws IOException {
    }

    /**
     * If FleetGroupIdInfo.read throws anything, IOException included, the trace is printed and the
     * exception is swallowed, so the object returned may hold only the fields read before the
     * failure.
     */
    public FleetGroupIdInfo readEntity(JsonReader in) throws IOException {
        FleetGroupIdInfo entity = new FleetGroupIdInfo();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
