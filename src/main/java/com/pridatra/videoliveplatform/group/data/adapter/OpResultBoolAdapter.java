package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import java.io.IOException;

public class OpResultBoolAdapter extends TypeAdapter<OpResultBool> {

    @Override
    public void write(JsonWriter out, OpResultBool value) throws IOException {
        writeOpResultBool(out, value);
    }

    public void writeOpResultBool(JsonWriter out, OpResultBool value) throws IOException {
    }

    /**
     * Parse failures of type Exception are rethrown wrapped in an IOException, so Gson sees them. Fields
     * not reached keep the values the constructor gave them.
     */
    public OpResultBool readOpResultBool(JsonReader in) throws IOException {
        OpResultBool result = new OpResultBool();
        try {
            result.read(in);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return result;
    }

    @Override
    public OpResultBool read(JsonReader reader) throws IOException {
        return readOpResultBool(reader);
    }
}
