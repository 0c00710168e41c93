/*
 * Gson TypeAdapter for AnchorPkData: read passes to readValue, which builds a new AnchorPkData and
 * lets the entity parse itself from the JsonReader, and write passes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;

import java.io.IOException;

public class AnchorPkDataAdapter extends TypeAdapter<AnchorPkData> {
    @Override
    public AnchorPkData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, AnchorPkData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, AnchorPkData value) throws IOException {
    }

    public AnchorPkData readValue(JsonReader in) throws IOException {
        AnchorPkData value = new AnchorPkData();

        // An IOException, IllegalStateException or NumberFormatException thrown by read is
        // dropped, so the caller gets the instance as filled so far instead of an exception.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
