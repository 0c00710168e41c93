/*
 * Parses one category group into a flat node list. The class_name value becomes a header node
 * placed first, and each detail entry becomes a CategoryNode after it. Once every key is read,
 * every node is stamped with the group's class name.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CateGroup implements IDataInfo {

    public String className;

    public List<CategoryNode> filters = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("class_name".equals(strName)) {
                className = reader.nextString();
                CategoryNode filter = new CategoryNode();
                filter.cname = className;
                filter.className = className;
                // Inserting at index 0 keeps the header first even when class_name comes after
                // detail in the JSON.
                filters.add(0, filter);
            } else if ("detail".equals(strName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    CategoryNode filter = new CategoryNode();
                    filter.read(reader);
                    filters.add(filter);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        // Runs after the loop so nodes read before class_name also get the name; if class_name
        // never appears they keep null.
        for (CategoryNode filter : filters) {
            filter.className = className;
        }
        reader.endObject();
    }
}
