/*
 * Gson TypeAdapter for DigTreasureData: read goes to readValue, which builds a new DigTreasureData
 * and lets the entity parse itself from the reader, and write goes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;

import java.io.IOException;

public class DigTreasureDataAdapter extends TypeAdapter<DigTreasureData> {
    @Override
    public DigTreasureData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, DigTreasureData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, DigTreasureData value) throws IOException {
    }

    public DigTreasureData readValue(JsonReader in) throws IOException {
        DigTreasureData value = new DigTreasureData();

        // If read fails with an IOException, IllegalStateException or NumberFormatException, the
        // exception is dropped and the instance as filled so far is returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
