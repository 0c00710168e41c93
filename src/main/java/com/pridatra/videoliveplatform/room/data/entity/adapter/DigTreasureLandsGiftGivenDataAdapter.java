/*
 * Gson TypeAdapter for DigTreasureLandsGiftGivenData: read forwards the reader to readValue, which
 * creates a fresh DigTreasureLandsGiftGivenData and lets the entity read its own fields, and write
 * forwards to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;

import java.io.IOException;

public class DigTreasureLandsGiftGivenDataAdapter extends TypeAdapter<DigTreasureLandsGiftGivenData> {
    @Override
    public DigTreasureLandsGiftGivenData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, DigTreasureLandsGiftGivenData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, DigTreasureLandsGiftGivenData value) throws IOException {
    }

    public DigTreasureLandsGiftGivenData readValue(JsonReader in) throws IOException {
        DigTreasureLandsGiftGivenData value = new DigTreasureLandsGiftGivenData();

        // An IOException, IllegalStateException or NumberFormatException from read is discarded,
        // so malformed input yields the partly populated object rather than an exception for the
        // caller to handle.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
