/*
 * Converts JSON to FleetApplyManage for Gson by making an empty object and letting its own read
 * consume the value; write forwards to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyManage;

import java.io.IOException;

public class FleetStatusEntityAdapter extends TypeAdapter<FleetApplyManage> {
    public FleetStatusEntityAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetApplyManage dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetApplyManage read(JsonReader in) throws IOException {
        // Always gives Gson the new FleetApplyManage built in readEntity, never null.
        FleetApplyManage entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetApplyManage entity) throws IOException {
    }

    /**
     * Any exception thrown while the object reads itself is printed and not rethrown, so a
     * malformed payload yields a partly filled FleetApplyManage instead of an error for the
     * caller.
     */
    public FleetApplyManage readEntity(JsonReader in) throws IOException {
        FleetApplyManage entity = new FleetApplyManage();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
