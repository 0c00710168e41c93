/*
 * Parses the items array of a JSON object into a list of category entries and exposes that list to
 * list-based consumers. The Gson annotation routes parsing through ShortVideoCateListJsonAdapter,
 * which delegates to read. read walks the object, builds one ShortVideoCategory per array element
 * and skips every other key. getListData and getTotalCount both work on the same items list.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.shortvideo.model.adapter.ShortVideoCateListJsonAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(value = ShortVideoCateListJsonAdapter.class)
public class ShortVideoCategoryList implements ListModel2, IDataInfo {
    public List<ShortVideoCategory> items = new ArrayList<>(8);

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // read appends without clearing, so reading twice into one instance keeps the earlier
            // entries as well as the new ones.
            if ("items".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ShortVideoCategory category = new ShortVideoCategory();
                    category.read(reader);
                    items.add(category);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class ShortVideoCategory implements IDataInfo {
        public String ename = "";
        public String cname = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("ename".equals(name)) {
                    ename = reader.nextString();
                } else if ("cname".equals(name)) {
                    cname = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    @Override
    public List getListData() {
        return items;
    }

    /**
     * Returns the size of the parsed list, for example 3 after an items array of three elements.
     */
    public int getTotalCount() {
        return items.size();
    }
}
