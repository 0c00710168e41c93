/*
 * Gson adapter that turns a JSON value into a MyFleetSectionList by letting a new instance read
 * itself from the stream; read and write only delegate to readEntity and writeEntity.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;

import java.io.IOException;

public class FleetDataEntityTypeAdapter extends TypeAdapter<MyFleetSectionList> {
    @Override
    public MyFleetSectionList read(JsonReader in) throws IOException {
        MyFleetSectionList fleetSectionList = readEntity(in);
        return fleetSectionList;
    }

    @Override
    public void write(JsonWriter out, MyFleetSectionList value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, MyFleetSectionList entity) throws IOException {

    }

    public MyFleetSectionList readEntity(JsonReader in) throws IOException {
        MyFleetSectionList sectionList = new MyFleetSectionList();
        try {
            sectionList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the reader skips the value at its current position so the
            // surrounding parse can go on, and the partly filled list is still returned rather
            // than an error.
            in.skipValue();
        }
        return sectionList;
    }
}
