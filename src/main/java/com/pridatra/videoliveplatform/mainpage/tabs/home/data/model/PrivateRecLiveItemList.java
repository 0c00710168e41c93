/*
 * Reads the personal recommendation response as a single JSON object. It goes straight into items
 * through the shared base logic, without copying show_label.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter.PrivateRecLiveItemListAdapter;

@JsonAdapter(PrivateRecLiveItemListAdapter.class)
public class PrivateRecLiveItemList extends BaseRecLiveItemList {

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // Unlike the hot list, any header here is inserted at index 0 of items itself.
        read(items, jsonReader, false);
    }
}
