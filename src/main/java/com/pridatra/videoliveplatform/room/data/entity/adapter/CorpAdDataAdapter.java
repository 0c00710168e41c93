/*
 * Gson TypeAdapter for CorpAdData: read passes to readValue, which creates a CorpAdData and has it
 * consume the JSON value, and write passes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CorpAdData;

import java.io.IOException;

public class CorpAdDataAdapter extends TypeAdapter<CorpAdData> {
    @Override
    public CorpAdData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, CorpAdData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, CorpAdData value) throws IOException {
    }

    public CorpAdData readValue(JsonReader in) throws IOException {
        CorpAdData value = new CorpAdData();

        // IO, state and number-format errors from read are swallowed here, so a bad payload gives
        // back a partly filled CorpAdData instead of throwing.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
