/*
 * Parses a discovery response object that holds two arrays. Entries under "find" become
 * DiscoveryItemInfo objects in items, and entries under "activity" become ActivityInfo objects in
 * activities. Only items is returned as list data and counted by getTotalCount. activities is read
 * in the same pass but is reached only through its public field.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter.DiscoveryItemListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(DiscoveryItemListAdapter.class)
public class DiscoveryItemList implements ListModel2<DiscoveryItemInfo>, IDataInfo {

    public List<DiscoveryItemInfo> items = new ArrayList<>(10);
    /**
     * Activities are left out of getListData and getTotalCount, so a response with only activities
     * reports a count of zero.
     */
    public List<ActivityInfo> activities = new ArrayList<>(2);

    @Override
    public List<DiscoveryItemInfo> getListData() {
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
            // Both arrays are appended in arrival order. A repeated key or a second read call
            // extends the existing lists rather than replacing them.
            if (JsonReaderHelper.isKeyMatchedNotNull("find", itemName, jsonReader)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    DiscoveryItemInfo itemInfo = new DiscoveryItemInfo();
                    itemInfo.read(jsonReader);
                    items.add(itemInfo);
                }
                jsonReader.endArray();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("activity", itemName, jsonReader)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    ActivityInfo itemInfo = new ActivityInfo();
                    itemInfo.read(jsonReader);
                    activities.add(itemInfo);
                }
                jsonReader.endArray();
            } else {
                // Any other key's value, including one the helper rejects for "find" or
                // "activity", is skipped whole.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
