/*
 * Reads a HostQQGroupInfo from JSON for Gson by handing the reader to the item's own read method
 * and returning the item.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.HostQQGroupInfo;

import java.io.IOException;

public class HostQQGroupInfoAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The value must be a HostQQGroupInfo, or this cast throws ClassCastException.
        writeValue(out, (HostQQGroupInfo) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readValue(in);
    }

    public void writeValue(JsonWriter out, HostQQGroupInfo value) throws IOException {
    }

    public HostQQGroupInfo readValue(JsonReader in) throws IOException {
        HostQQGroupInfo item = new HostQQGroupInfo();
        // Any Throwable from item.read is printed and swallowed, so the caller always gets an
        // item, filled only as far as reading got before the failure.
        try {
            item.read(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return item;
    }
}
