/*
 * Gson adapter that writes a ResourceList as an object holding an items array, and reads one by
 * delegating to the model's own read.
 */
package com.pridatra.videoliveplatform.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.config3.model.ResourceList;

import java.io.IOException;

public class ItemListAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeList(jsonWriter, (ResourceList) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readList(jsonReader);
    }

    public void writeList(JsonWriter w, ResourceList resourceList) throws IOException {
        // Output shape is {"items":[{"url":…,"md5":…}]}. An empty list gives {"items":[]}, while a
        // null items list throws NullPointerException.
        w.beginObject();
        w.name("items").beginArray();
        for (ResourceList.ResourceItem item : resourceList.items) {
            w.beginObject();
            w.name("url").value(item.url);
            w.name("md5").value(item.md5);
            w.endObject();
        }
        w.endArray();
        w.endObject();
    }

    public ResourceList readList(JsonReader jsonReader) throws IOException {
        ResourceList resourceList = new ResourceList();
        try {
            // Exceptions from read are printed and the possibly partly filled list is returned
            // instead of propagating.
            resourceList.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceList;
    }
}
