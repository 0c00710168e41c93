/*
 * Gson TypeAdapter for BambooCouponData: read calls readValue, which makes a new BambooCouponData
 * and delegates parsing to its read method, and write calls writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;

import java.io.IOException;

public class BambooCouponDataAdapter extends TypeAdapter<BambooCouponData> {
    @Override
    public BambooCouponData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, BambooCouponData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, BambooCouponData value) throws IOException {
    }

    public BambooCouponData readValue(JsonReader in) throws IOException {
        BambooCouponData value = new BambooCouponData();

        // The three caught exception types end parsing early without reaching the caller, so a
        // malformed payload yields a partly filled BambooCouponData rather than a failure.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
