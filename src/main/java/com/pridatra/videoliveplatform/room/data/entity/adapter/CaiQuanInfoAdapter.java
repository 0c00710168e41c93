/*
 * Gson TypeAdapter for CaiQuanInfo: read delegates to readValue, which builds a CaiQuanInfo and
 * lets the entity parse itself, and write delegates to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;

import java.io.IOException;

public class CaiQuanInfoAdapter extends TypeAdapter<CaiQuanInfo> {
    @Override
    public CaiQuanInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, CaiQuanInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, CaiQuanInfo value) throws IOException {
    }

    public CaiQuanInfo readValue(JsonReader in) throws IOException {
        CaiQuanInfo value = new CaiQuanInfo();

        // Besides the three named types, the final Exception clause catches every other checked or
        // runtime exception from read, so only Errors reach the caller; otherwise the partly
        // filled object comes back.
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
