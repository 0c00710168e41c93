/*
 * Gson TypeAdapter for GrabOrderInfo: read hands the reader to readValue, which creates a
 * GrabOrderInfo and lets it parse itself, and write hands off to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.GrabOrderInfo;

import java.io.IOException;

public class GrabOrderInfoAdapter extends TypeAdapter<GrabOrderInfo> {
    @Override
    public GrabOrderInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, GrabOrderInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, GrabOrderInfo value) throws IOException {
    }

    public GrabOrderInfo readValue(JsonReader in) throws IOException {
        GrabOrderInfo value = new GrabOrderInfo();

        // The last clause catches any Exception, so every checked or runtime failure from read is
        // swallowed and only Errors escape; the object with fields read so far is returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
        return value;
    }
}
