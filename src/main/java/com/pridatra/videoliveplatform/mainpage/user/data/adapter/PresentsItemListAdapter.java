/*
 * Gson type adapter that builds a PresentsItemList by letting the model read the JSON stream
 * itself. The raw read and write overrides forward to the typed helpers below.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;

import java.io.IOException;

public class PresentsItemListAdapter extends TypeAdapter{
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast runs before the empty helper, so a value of any other type throws
        // ClassCastException.
        writePresentsItemList(out, (PresentsItemList)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readPresentsItemList(in);
    }

    // Serialization is not supported; nothing is written.
    public void writePresentsItemList(JsonWriter out, PresentsItemList value) throws IOException {
    }

    public PresentsItemList readPresentsItemList(JsonReader in) throws IOException {
        PresentsItemList model = new PresentsItemList();
        try {
            // Any exception from model.read, IOException included, is printed and swallowed, so
            // the caller still gets the model with whatever fields were filled before the failure.
            model.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
