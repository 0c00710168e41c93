/*
 * Gson TypeAdapter for CaiQuanSwitchInfo: read hands the reader to readValue, which constructs a
 * CaiQuanSwitchInfo and asks it to read its own fields, and write hands off to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;

import java.io.IOException;

public class CaiQuanSwitchInfoAdapter extends TypeAdapter<CaiQuanSwitchInfo> {
    @Override
    public CaiQuanSwitchInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, CaiQuanSwitchInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, CaiQuanSwitchInfo value) throws IOException {
    }

    public CaiQuanSwitchInfo readValue(JsonReader in) throws IOException {
        CaiQuanSwitchInfo value = new CaiQuanSwitchInfo();

        // Every Exception subtype thrown by read is caught here, the last clause covering anything
        // the first three miss, so parsing problems never propagate and the object as filled so
        // far is returned.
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
