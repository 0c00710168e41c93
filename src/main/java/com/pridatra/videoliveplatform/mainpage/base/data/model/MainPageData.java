/*
 * Holds one main page response read from a streaming JSON object: cards, banners, child category
 * tags, the filter machine, current type, live total and filter clusters. Cards of the banners,
 * alllist_ad and longimg kinds are kept only when they carry nested items. Big room cards are also
 * gathered into a second list. After all keys are read, each cluster's items are attached as
 * children of the matching cluster-rule filter. getListData hands the card list to the list model.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.adapter.ListItemTypeAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ListItemTypeAdapter.class)
public class MainPageData implements ListModel2<MainPageItem>, IDataInfo{

    public String liveSwitch = "0";

    public List<MainPageItem> items = new ArrayList<>(24);

    public List<MainPageItem.BannerItem> banners = new ArrayList<>(8);
    // 频道分类标签
    public List<CategoryTag> childCates = new ArrayList<>();
    // 过滤器
    public CategoryInfo filterMachine = new CategoryInfo();
    // 当前分类信息
    public MainPageItem.Classification typeInfo = new MainPageItem.Classification();
    // 直播总数
    public int total;

    /**
     * Stays null until a big room card is read, so callers get null rather than an empty list when
     * there are none.
     */
    public List<MainPageItem> bigCardItems;
    // 筛选器分组信息
    public List<FilterGroup> clusters = new ArrayList<>();


    @Override
    public void read(JsonReader reader) throws Exception {
        if (!JsonReaderHelper.isBeginObject(reader)) { // 数据不是对象时跳过
            reader.skipValue();
        } else {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("items".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MainPageItem item = new MainPageItem();
                        item.read(reader);
                        // 防止banner数据为空
                        if (MainPageItem.OPT_TYPE_BANNERS.equals(item.opt_type) || MainPageItem.OPT_TYPE_ALLLIST_AD.equals(item.opt_type) || MainPageItem.OPT_TYPE_LONGIMG.equals(item.opt_type)) {
                            if (item.items != null && item.items.size() != 0) {
                                items.add(item);
                            }
                        } else {
                            items.add(item);
                        }

                        // Big room cards also remain in items; this list holds second references
                        // to the same objects.
                        if (item.isBigRoomCard()) {
                            if (bigCardItems == null) {
                                bigCardItems = new ArrayList<>(2);
                            }
                            bigCardItems.add(item);
                        }
                    }
                    reader.endArray();
                } else if ("liveswitch".equals(strName)) {
                    liveSwitch = reader.nextString();
                } else if ("banners".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MainPageItem.BannerItem item = new MainPageItem.BannerItem();
                        item.read(reader);
                        banners.add(item);
                    }
                    reader.endArray();
                } else if ("child_cate".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CategoryTag item = new CategoryTag();
                        item.read(reader);
                        childCates.add(item);
                    }
                    reader.endArray();
                } else if ("filter_machine".equals(strName)){
                    filterMachine.read(reader);
                } else if ("type".equals(strName)) {
                    typeInfo.read(reader);
                } else if ("total".equals(strName)) {
                    // A total that nextInt cannot parse is skipped, leaving total at 0.
                    try {
                        total = reader.nextInt();
                    }catch (Exception e){
                        reader.skipValue();
                    }
                } else if ("cluster".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        FilterGroup item = new FilterGroup();
                        item.read(reader);
                        clusters.add(item);
                    }
                    reader.endArray();

                } else {
                    reader.skipValue();
                }
            }

            // Linking waits until every key is read, because cluster may come before
            // filter_machine or type. For a type ename "lol" and a filter with rule "cluster" and
            // ename "hero", the cluster named "lol_hero" matches. That filter gains the cluster's
            // items as children and gets "lol" as typeName. The break stops at the first match, so
            // each cluster feeds one filter at most.
            for (FilterGroup heroFilter : clusters) {
                for (CategoryNode filter : filterMachine.filters) {
                    if ("cluster".equals(filter.rule)
                            && (typeInfo.ename + "_" + filter.ename).equals(heroFilter.name)) {
                        filter.children.addAll(heroFilter.items);
                        filter.typeName = typeInfo.ename;
                        break;
                    }
                }
            }

            reader.endObject();
        }
    }

    /**
     * Returns the live items list, not a copy.
     */
    @Override
    public List<MainPageItem> getListData() {
        return items;
    }
}
