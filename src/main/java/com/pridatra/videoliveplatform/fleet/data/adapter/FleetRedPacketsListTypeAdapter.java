/*
 * Gson adapter for FleetRedPacketsList; readList constructs an empty list object and lets it read
 * the JSON itself, and read and write just forward to readList and writeList.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;

import java.io.IOException;

public class FleetRedPacketsListTypeAdapter extends TypeAdapter<FleetRedPacketsList> {
    @Override
    public FleetRedPacketsList read(JsonReader in) throws IOException {
        FleetRedPacketsList json = readList(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, FleetRedPacketsList value) throws IOException {
        writeList(out, value);
    }

    public void writeList(JsonWriter out, FleetRedPacketsList list) throws IOException {

    }

    public FleetRedPacketsList readList(JsonReader in) throws IOException {
        FleetRedPacketsList list = new FleetRedPacketsList();
        try {
            list.read(in);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a bad payload gives back the list as far
            // as it got instead of failing the whole parse.
            e.printStackTrace();
        }
        return list;
    }
}
