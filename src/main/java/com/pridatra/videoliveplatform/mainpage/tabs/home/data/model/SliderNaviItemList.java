/*
 * Parses a JSON object with "banners" and "navs" arrays into two lists of SliderNaviItemInfo. Both
 * keys hand off to one shared array-reading helper. getListData returns only the nav list, and
 * banners are reached through bannerList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.adapter.SliderNaviItemListAdapter;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(SliderNaviItemListAdapter.class)
public class SliderNaviItemList implements ListModel2<SliderNaviItemInfo>, IDataInfo{

    public List<SliderNaviItemInfo> navList = new ArrayList<>();
    /**
     * Kept separate from navList, so banners never show up in getListData.
     */
    public List<SliderNaviItemInfo> bannerList = new ArrayList<>();

    @Override
    public List<SliderNaviItemInfo> getListData() {
        return navList;
    }

    public int getTotalCount() {
        // Returns zero however many navs or banners were parsed, so it tells nothing about the
        // list sizes.
        return 0;
    }


    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String itemName = jsonReader.nextName();
            // A key that the helper does not accept, including any unknown name, has its value
            // skipped so the reader stays at the next name.
            if (JsonReaderHelper.isKeyMatchedNotNull("banners", itemName, jsonReader)) {
                readInternal(jsonReader, bannerList);
            } else if (JsonReaderHelper.isKeyMatchedNotNull("navs", itemName, jsonReader)) {
                readInternal(jsonReader, navList);
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

    }

    /**
     * Expects the reader to sit at the start of an array. Each element is read by
     * SliderNaviItemInfo.read and appended, so whatever outList already held is kept.
     */
    private void readInternal(JsonReader jsonReader, List<SliderNaviItemInfo> outList)throws Exception{
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            SliderNaviItemInfo item = new SliderNaviItemInfo();
            item.read(jsonReader);
            outList.add(item);
        }
        jsonReader.endArray();
    }
}
