/*
 * Reads the hot recommendation response, a JSON array of section objects. Each section is parsed
 * by the shared base logic with show_label copied from the classification.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter.HotRecLiveItemListAdapter;

import java.util.ArrayList;
import java.util.List;

@JsonAdapter(HotRecLiveItemListAdapter.class)
public class HotRecLiveItemList extends BaseRecLiveItemList{

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // A fresh list per section keeps each section's header at the head of that section.
            // Reading straight into this.items would push every header to the front: sections A
            // and B would give [B header, A header, A items, B items].
            List<MainPageItem> items = new ArrayList<>();
            // 需要拷贝showlabel数据，热门和个人共用代码的地方，需要通过这个来判断是哪个
            read(items, jsonReader, true);
            this.items.addAll(items);
        }
        jsonReader.endArray();
    }
}
