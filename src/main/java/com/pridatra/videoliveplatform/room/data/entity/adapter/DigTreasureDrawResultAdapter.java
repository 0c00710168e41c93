/*
 * Gson TypeAdapter for DigTreasureDrawResult: read delegates to readValue, which constructs a
 * DigTreasureDrawResult and calls its own read method on the stream, and write delegates to
 * writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;

import java.io.IOException;

public class DigTreasureDrawResultAdapter extends TypeAdapter<DigTreasureDrawResult> {
    @Override
    public DigTreasureDrawResult read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, DigTreasureDrawResult value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, DigTreasureDrawResult value) throws IOException {
    }

    public DigTreasureDrawResult readValue(JsonReader in) throws IOException {
        DigTreasureDrawResult value = new DigTreasureDrawResult();

        // The three caught exception types never reach the caller; parsing simply stops and the
        // result object with the fields read before the error is returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
