/*
 * Gson adapter that decodes ReviveResult by handing the stream to ReviveResult.readFrom; writing
 * emits nothing for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;

import java.io.IOException;

public class StatusTypeAdapter extends TypeAdapter<ReviveResult> {


    @Override
    public void write(JsonWriter writer, ReviveResult value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public ReviveResult read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, ReviveResult value) throws IOException {
        //no need
    }

    /**
     * Exceptions from readFrom are not caught here and propagate to Gson, so a bad payload fails
     * the whole parse.
     */
    public ReviveResult readValue(JsonReader reader) throws IOException {

        ReviveResult status = new ReviveResult();
        status.readFrom(reader);
        return status;
    }

}
