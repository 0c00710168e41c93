/*
 * Gson type adapter that builds an ActivitiesItemList by handing the JSON reader to the model's
 * own read method. The read and write overrides only forward to readList and writeList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;

import java.io.IOException;

public class ActivitiesItemListAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readList(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        // The cast throws ClassCastException for a value of any other type. A null value passes
        // the cast and reaches writeList.
        writeList(writer, (ActivitiesItemList) value);
    }

    // Serialization is not supported; nothing is written.
    public void writeList(JsonWriter writer, ActivitiesItemList value) throws IOException {

    }

    // Parse errors are logged and a partially filled list is returned.
    public ActivitiesItemList readList(JsonReader reader) throws IOException {
        ActivitiesItemList list = new ActivitiesItemList();
        try {
            // Checked and unchecked exceptions from parsing are both caught here. Only a failure
            // in the constructor call above can escape.
            list.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
