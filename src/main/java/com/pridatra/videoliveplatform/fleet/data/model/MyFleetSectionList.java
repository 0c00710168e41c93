/*
 * Parses the user's own and joined fleets and flattens them into one sectioned list for display.
 * read fills selfSections from self and joinSections from join, then builds list from them;
 * getListData returns that combined list.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetDataEntityTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 我的和加入的舰队分组
 */
@JsonAdapter(value = FleetDataEntityTypeAdapter.class)
public class MyFleetSectionList implements ListModel2<MyFleetSection>, IDataInfo {
    public List<MyFleetSection> list = new ArrayList<>();
    public List<MyFleetSection> selfSections = new ArrayList<>(2);
    public List<MyFleetSection> joinSections = new ArrayList<>();

    @Override
    public List<MyFleetSection> getListData() {
        return list;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if ("join".equals(name)) {
                // join and self must be arrays, else beginArray throws; entries with an empty
                // group id are dropped and each kept one is tagged with its source key.
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    FleetItemInfo itemInfo = new FleetItemInfo();
                    itemInfo.read(jsonReader);
                    if (!TextUtils.isEmpty(itemInfo.group.groupid)) {
                        joinSections.add(new MyFleetSection(itemInfo, "join"));
                    }
                }
                jsonReader.endArray();
            }else if ("self".equals(name)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    FleetItemInfo itemInfo = new FleetItemInfo();
                    itemInfo.read(jsonReader);
                    if (!TextUtils.isEmpty(itemInfo.group.groupid)) {
                        selfSections.add(new MyFleetSection(itemInfo, "self"));
                    }
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        // 组装列表:分组头 + 自己的舰队,分组头(加入数量) + 加入的舰队
        if (selfSections.size() > 0) {
            list.add(new MyFleetSection(true, ""));
            list.addAll(selfSections);
        }
        if (joinSections.size() > 0) {
            list.add(new MyFleetSection(true, String.valueOf(joinSections.size())));
            list.addAll(joinSections);
        }
        jsonReader.endObject();
    }
}
