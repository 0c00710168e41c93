/*
 * Parses an object whose list array holds group entries, reading each one with
 * FleetGroupSimpleEntity.read and keeping only those with a non-empty groupid. The result is
 * exposed through ListModel2's getListData, and every key other than list is skipped.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetRankEntityAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetRankEntityAdapter.class)
public class FleetGroupListEntity implements ListModel2<FleetGroupSimpleEntity>, IDataInfo {

    private List<FleetGroupSimpleEntity> groupList = new ArrayList<>();

    @Override
    public List<FleetGroupSimpleEntity> getListData() {
        // Returns the backing list itself, not a copy, so a caller that modifies it changes this
        // entity's data.
        return this.groupList;
    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("list".equals(name)) {
                in.beginArray();
                while (in.hasNext()) {
                    FleetGroupSimpleEntity fleetGift = new FleetGroupSimpleEntity();
                    fleetGift.read(in);
                    // An entry whose groupid is null or empty is still consumed from the array but
                    // dropped, so the list can be shorter than the array.
                    if (!TextUtils.isEmpty(fleetGift.groupid)) {
                        groupList.add(fleetGift);
                    }
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
