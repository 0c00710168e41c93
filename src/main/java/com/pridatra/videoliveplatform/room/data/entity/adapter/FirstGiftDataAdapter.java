/*
 * Gson TypeAdapter for FirstGiftData: read forwards to readValue, which creates a new
 * FirstGiftData and has it read its own fields from the stream, and write forwards to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;

import java.io.IOException;

public class FirstGiftDataAdapter extends TypeAdapter<FirstGiftData> {
    @Override
    public FirstGiftData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, FirstGiftData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, FirstGiftData value) throws IOException {
    }

    public FirstGiftData readValue(JsonReader in) throws IOException {
        FirstGiftData value = new FirstGiftData();

        // The three caught exception types are dropped without a trace, so the caller always
        // receives a FirstGiftData, possibly only partly filled, for those failures.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
