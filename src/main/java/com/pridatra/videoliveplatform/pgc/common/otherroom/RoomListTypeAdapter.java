/*
 * Plugs RoomList into Gson, so deserializing builds a list filtered to statuses "2" and "3".
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class RoomListTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readRoomList(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeRoomList(writer, (RoomList) value);
    }

    public void writeRoomList(JsonWriter writer, RoomList value) throws IOException {

    }

    public RoomList readRoomList(JsonReader reader) throws IOException {
        RoomList data = new RoomList();
        // This replaces the constructor's default of "1".
        data.setStatuses("2", "3");
        // Parse errors are printed and swallowed; the caller gets whatever items were collected
        // before the failure, possibly none.
        try {
            data.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
