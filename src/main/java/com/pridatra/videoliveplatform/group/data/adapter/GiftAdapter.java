/*
 * Gson TypeAdapter for Gift. It reads by constructing a Gift and letting it parse the JsonReader,
 * and it turns any read failure into an IOException for Gson. write forwards to writeGift.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.Gift;

import java.io.IOException;

public class GiftAdapter extends TypeAdapter<Gift> {

    @Override
    public void write(JsonWriter out, Gift value) throws IOException {
        writeGift(out, value);
    }

    public void writeGift(JsonWriter out, Gift value) throws IOException {
    }

    /**
     * A failed parse is rethrown as an IOException, so no half-filled Gift is returned.
     */
    public Gift readGift(JsonReader in) throws IOException {
        Gift result = new Gift();
        try {
            result.read(in);
        } catch (Exception e) {
            // Because the catch covers Exception, an IOException from result.read is wrapped again
            // too, so callers find it as the cause rather than directly.
            throw new IOException(e);
        }
        return result;
    }

    @Override
    public Gift read(JsonReader reader) throws IOException {
        return readGift(reader);
    }
}
