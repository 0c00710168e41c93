/*
 * Gson TypeAdapter for FleetGiftItemList: readEntity makes an empty list and has it read itself
 * from the JsonReader, while write passes the list on to writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;

import java.io.IOException;

public class FleetGiftItemListAdapter extends TypeAdapter<FleetGiftItemList> {
    public FleetGiftItemListAdapter() {
    }

    @Override
    public void write(JsonWriter out, FleetGiftItemList dynamic) throws IOException {
        this.writeEntity(out, dynamic);
    }

    @Override
    public FleetGiftItemList read(JsonReader in) throws IOException {
        // Whatever readEntity returns goes straight back to Gson, and that object is never null.
        FleetGiftItemList entity = this.readEntity(in);
        return entity;
    }

    public void writeEntity(JsonWriter out, FleetGiftItemList entity) throws IOException {
    }

    /**
     * Errors during entity.read are caught as Exception, printed and dropped; the caller gets the
     * list as filled up to that point and no exception.
     */
    public FleetGiftItemList readEntity(JsonReader in) throws IOException {
        FleetGiftItemList entity = new FleetGiftItemList();
        try {
            entity.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
