/*
 * Builds a list of activity entries from a streamed JSON object. read walks the object's keys,
 * turns each element of the "items" array into an ActivityInfo through that class's own read, and
 * skips the value of every other key. getListData and getTotalCount both work on the same items
 * list, so the count is the number of elements parsed.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter.ActivitiesItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ActivitiesItemListAdapter.class)
public class ActivitiesItemList implements ListModel2<ActivityInfo>, IDataInfo {

    /**
     * The list is never cleared, so calling read twice on one instance appends the second
     * response's entries to the first.
     */
    public List<ActivityInfo> items = new ArrayList<>(20);

    @Override
    public List<ActivityInfo> getListData() {
        return items;
    }

    public int getTotalCount() {
        return items.size();
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String itemName = jsonReader.nextName();

            if ("items".equals(itemName)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    ActivityInfo itemInfo = new ActivityInfo();
                    itemInfo.read(jsonReader);
                    items.add(itemInfo);
                }
                jsonReader.endArray();
            } else {
                // An unknown key's value must be consumed with skipValue, or the next nextName
                // call would land on that unread value instead of a name.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
