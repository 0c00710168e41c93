/*
 * Gson TypeAdapter for CannonPkInfoData: read forwards to readValue, which makes a
 * CannonPkInfoData and delegates parsing to the entity's read method, and write forwards to
 * writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;

import java.io.IOException;

public class CannonPkInfoDataAdapter extends TypeAdapter<CannonPkInfoData> {
    @Override
    public CannonPkInfoData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, CannonPkInfoData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, CannonPkInfoData value) throws IOException {
    }

    public CannonPkInfoData readValue(JsonReader in) throws IOException {
        CannonPkInfoData value = new CannonPkInfoData();

        // An IOException, IllegalStateException or NumberFormatException stops parsing silently;
        // the caller receives the object as read up to that point, never the exception.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
