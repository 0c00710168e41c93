/*
 * Gson TypeAdapter for FansLevelAndActive: read passes to readValue, which builds a
 * FansLevelAndActive and lets the entity parse itself from the JsonReader, and write passes to
 * writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;

import java.io.IOException;

public class FansLevelAndActiveAdapter extends TypeAdapter<FansLevelAndActive> {
    @Override
    public FansLevelAndActive read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, FansLevelAndActive value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, FansLevelAndActive value) throws IOException {
    }

    public FansLevelAndActive readValue(JsonReader in) throws IOException {
        FansLevelAndActive value = new FansLevelAndActive();

        // An IOException, IllegalStateException or NumberFormatException thrown while the entity
        // reads itself is swallowed, and the object with whatever fields were already set is
        // returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
