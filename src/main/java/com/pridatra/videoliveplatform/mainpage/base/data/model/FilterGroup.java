/*
 * Parses a filter group made of a name plus an items array. Each items entry is read as a
 * HeroGroup, and every HeroGroup's nodes, header first, are appended in order to one flat items
 * list.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FilterGroup implements IDataInfo {
    //筛选器分组名称
    public String name = "";
    public List<CategoryNode> items = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // When the JsonReaderHelper check fails the key drops to the final skipValue, so name
            // keeps its empty default.
            if (JsonReaderHelper.isKeyMatchedNotNull("name", strName, reader)) {
                name = reader.nextString();
            } else if ("items".equals(strName)) {
                // A non-array items value is skipped instead of read, leaving items empty.
                if (JsonReaderHelper.isBeginArray(reader)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        HeroGroup item = new HeroGroup();
                        item.read(reader);
                        // Appending keeps each hero group's header node directly before its own
                        // heroes in the flat list.
                        if (!item.items.isEmpty()) {
                            items.addAll(item.items);
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
