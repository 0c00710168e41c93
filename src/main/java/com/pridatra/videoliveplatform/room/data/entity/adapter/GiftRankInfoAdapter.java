/*
 * Gson TypeAdapter for GiftRankInfo: read calls readValue, which constructs a GiftRankInfo and
 * delegates parsing to its read method, and write calls writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;

import java.io.IOException;

public class GiftRankInfoAdapter extends TypeAdapter<GiftRankInfo> {
    @Override
    public GiftRankInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, GiftRankInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, GiftRankInfo value) throws IOException {
    }

    public GiftRankInfo readValue(JsonReader in) throws IOException {
        GiftRankInfo value = new GiftRankInfo();

        // IO, state and number-format errors raised by read are discarded here, so the returned
        // object holds only what was parsed before the error.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
