/*
 * Gson TypeAdapter for ContributeData: read calls readValue, which constructs a ContributeData and
 * lets it read its own fields, and write calls writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.ContributeData;

import java.io.IOException;

public class ContributeDataAdapter extends TypeAdapter<ContributeData> {
    @Override
    public ContributeData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, ContributeData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, ContributeData value) throws IOException {
    }

    /**
     * A new ContributeData is created on each call and the adapter keeps no fields, so one adapter
     * instance can be reused across parses.
     */
    public ContributeData readValue(JsonReader in) throws IOException {
        ContributeData value = new ContributeData();

        // The three caught error types are discarded, leaving the returned object holding whatever
        // was parsed first.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
