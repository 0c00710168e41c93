/*
 * Gson TypeAdapter that builds StatusData through its read method and turns every read failure
 * into an IOException. write hands off to writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.StatusData;

import java.io.IOException;

public class ModuleDataAdapter extends TypeAdapter<StatusData> {

    @Override
    public StatusData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, StatusData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, StatusData value) throws IOException {
    }

    /**
     * Never returns null. If read throws, the stack trace is printed and the failure is
     * rethrown as an IOException.
     */
    public StatusData readValue(JsonReader in) throws IOException {
        StatusData statusData = new StatusData();
        try {
            statusData.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // An IOException thrown by read is also wrapped in a new IOException, so callers find
            // the original failure through getCause().
            throw new IOException(e);
        }
        return statusData;
    }
}
