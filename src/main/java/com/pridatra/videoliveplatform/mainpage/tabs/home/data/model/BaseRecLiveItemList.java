/*
 * Provides shared parsing for recommended live lists. The protected read fills a caller-supplied
 * list from one JSON object: a non-empty "card_title" or "name" becomes a header item placed at
 * the front, and each element of "items" becomes a MainPageItem. The no-argument read does nothing
 * here, so subclasses choose how the outer JSON is shaped and which list receives the items. Items
 * that report themselves as big room cards are also gathered in bigRoomCardItems.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

public class BaseRecLiveItemList implements ListModel2<MainPageItem>, IDataInfo {

    public List<MainPageItem> items = new ArrayList<>();
    /**
     * Stays null until the first big room card is parsed, so callers must check it for null before
     * use.
     */
    public List<MainPageItem> bigRoomCardItems;

    @Override
    public List<MainPageItem> getListData() {
        return items;
    }

    public int getTotalCount() {
        return items.size();
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {

    }

    /**
     * When needCopyShowLabel is true, each item's show_label is overwritten with its
     * classification's cname. This relies on item.read having set classification.
     */
    protected void read(@NonNull List<MainPageItem> items, JsonReader jsonReader, boolean needCopyShowLabel) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String itemName = jsonReader.nextName();
            if ("card_title".equals(itemName) || "name".equals(itemName)) {
                MainPageItem item = new MainPageItem();
                String name = jsonReader.nextString();
                if (!TextUtils.isEmpty(name)) {
                    item.name = name;
                    item.opt_type = "rec_header";
                    // The header goes to index 0 wherever its key appears in the object. For
                    // example, a name read after three items still ends up first. An empty name
                    // adds nothing.
                    items.add(0, item);
                }
            } else if ("items".equals(itemName)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    MainPageItem item = new MainPageItem();
                    item.read(jsonReader);
                    // 需要时用classification复制一份show_label
                    if (needCopyShowLabel){
                        item.show_label = item.classification.cname;
                    }
                    // Banners, alllist_ad and longimg items with no child items are dropped before
                    // being added, so they reach neither items nor bigRoomCardItems.
                    if (("banners".equals(item.opt_type) || "alllist_ad".equals(item.opt_type)|| "longimg".equals(item.opt_type))
                            && (null == item.items || item.items.size() == 0)) {
                        continue;
                    }
                    items.add(item);
                    //增加大厅大卡信息
                    if (item.isBigRoomCard()) {
                        // A big room card object ends up in both lists at once, in the passed list
                        // and in bigRoomCardItems.
                        if (bigRoomCardItems == null)
                            bigRoomCardItems = new ArrayList<>(2);
                        bigRoomCardItems.add(item);
                    }
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
