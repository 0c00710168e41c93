/*
 * Holds one page of the followed-rooms response, filled by read from a streaming JsonReader. read
 * walks the top-level object: count and the items array go to count and items, while the nested
 * xrooms object supplies a second list, xy_items, and each element is parsed by the matching item
 * class. Gson is pointed at OnlineFollowListAdapter for this type through @JsonAdapter.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter.OnlineFollowListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(OnlineFollowListAdapter.class)
public class OnlineFollowListBean implements ListModel2<OnlineFollowListItem>, IDataInfo {
    /**
     * Taken from the count key as sent; it is not derived from items.
     */
    public int count;
    public List<OnlineFollowListItem> items = new ArrayList<>();
    public List<OnlineFollowXingYanRecommendListItem> xy_items = new ArrayList<>();

    @Override
    public List<OnlineFollowListItem> getListData() {
        return items;
    }

    public int getTotalCount() {
        return count;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String property = jsonReader.nextName();
            if (property.equals("count")) {
                count = jsonReader.nextInt();
            } else if (property.equals("items")) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    OnlineFollowListItem item = new OnlineFollowListItem();
                    item.read(jsonReader);
                    items.add(item);
                }
                jsonReader.endArray();
            } else if (property.equals("xrooms")) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String xProperty = jsonReader.nextName();
                    if (xProperty.equals("items")) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            OnlineFollowXingYanRecommendListItem item = new OnlineFollowXingYanRecommendListItem();
                            item.read(jsonReader);
                            xy_items.add(item);
                        }
                        jsonReader.endArray();

                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
