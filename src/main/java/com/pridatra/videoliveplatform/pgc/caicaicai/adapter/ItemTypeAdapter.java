/*
 * Gson type adapter that reads a CaiScheduleInfo by filling a new instance from the stream through
 * its read method; the Object-typed read and write only delegate to the typed helpers.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;

import java.io.IOException;

public class ItemTypeAdapter extends TypeAdapter{

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readSchedule(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeSchedule(out, (CaiScheduleInfo) value);
    }

    public void writeSchedule(JsonWriter out, CaiScheduleInfo value)
            throws IOException {

    }

    public CaiScheduleInfo readSchedule(JsonReader in)
            throws IOException {
        CaiScheduleInfo schedule = new CaiScheduleInfo();
        // Any failure is passed on to the caller as an IOException, so no partly filled object
        // comes back.
        try {
            schedule.read(in);
        } catch (Exception e) {
            // An IOException is rethrown as is, keeping its type and message; unlike the other
            // adapters here that catch, this one prints nothing.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // Other exceptions become the cause of a new IOException.
            throw new IOException(e);
        }
        return schedule;
    }
}
