/*
 * Holds one page of fleet entries plus paging counters, filled either from a JSON object by read
 * or from a string-embedded array by parseContent. read appends FleetItemInfo entries from list,
 * skipping those with an empty group id, and takes total, page, page_total and icon_index as ints.
 * markJoined then sets each entry's in field by checking it against a list of joined groups with
 * containsGroup, and returns this so calls can be chained. read and parseContent both append to
 * itemList, so repeated calls accumulate entries.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetCountEntityAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 舰队列表应答数据类
 */
@JsonAdapter(value = FleetCountEntityAdapter.class)
public class FleetItemList implements ListModel2<FleetItemInfo>, IDataInfo {
    public List<FleetItemInfo> itemList = new ArrayList<>(20);
    public int total;
    public int page;
    public int pageTotal;
    /**
     * Stays -1 when icon_index is absent or null, or when nextInt throws NumberFormatException for
     * it.
     */
    public int iconIndex = -1;
    @Override
    public List<FleetItemInfo> getListData() {
        return itemList;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("list".equals(strName)) {
                // list must be an array; any other value makes beginArray throw. Entries with a
                // null or empty group id are dropped.
                reader.beginArray();
                while (reader.hasNext()) {
                    FleetItemInfo itemInfo = new FleetItemInfo();
                    itemInfo.read(reader);
                    if (!TextUtils.isEmpty(itemInfo.group.groupid))
                        itemList.add(itemInfo);

                }
                reader.endArray();
            }  else if ("total".equals(strName)) {
                // A null total is skipped and a NumberFormatException is caught, so both leave
                // total unchanged; other exception types still propagate. page, page_total and
                // icon_index follow the same pattern.
                if (reader.peek() != JsonToken.NULL){
                    try {
                        total = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("page".equals(strName)) {
                if (reader.peek() != JsonToken.NULL){
                    try {
                        page = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            else if ("page_total".equals(strName)) {
                if (reader.peek() != JsonToken.NULL){
                    try {
                        pageTotal = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            else if ("icon_index".equals(strName)) {
                if (reader.peek() != JsonToken.NULL){
                    try {
                        iconIndex = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    public FleetItemList parseContent(JSONObject jsonData) {
        // content holds a JSON array as a string, so it is re-encoded with HttpClient.CHARSET and
        // read again as a stream.
        String raw = jsonData.optString("content");
        ByteArrayInputStream bais;
        try {
            bais = new ByteArrayInputStream(raw.getBytes(HttpClient.CHARSET));
        } catch (Exception e) {
            return this;
        }
        // Any parse failure is caught here: entries read before it stay in itemList and this is
        // returned. Unlike read, entries with an empty group id are kept.
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(bais, HttpClient.CHARSET));
            reader.beginArray();
            while (reader.hasNext()) {
                FleetItemInfo itemInfo = new FleetItemInfo();
                itemInfo.read(reader);
                itemList.add(itemInfo);
            }
            reader.endArray();
        } catch (Exception e) {

        }
        return this;
    }
    //判断用户在不在舰队里
    public FleetItemList markJoined(List<FleetGroupSimpleEntity> mGroupSimpleEntityList ) {
        // Example: entries with group ids A and B and a joined list holding only B give A.in = "0"
        // and B.in = "1".
        if ((this.itemList != null) && (this.itemList.size() > 0)) {
            int len = this.itemList.size();
            for (int i = 0; i < len; i++) {
                FleetItemInfo item = itemList.get(i);
                if (containsGroup(mGroupSimpleEntityList ,item.group.groupid)) {
                    item.in = "1";
                } else {
                    item.in = "0";
                }
            }
        }
        return this;
    }
    /**
     * Linear scan that returns true on the first entry whose groupid equals gruopId; an empty id,
     * a null or empty list, and null entries all give no match.
     */
    public  boolean containsGroup(List<FleetGroupSimpleEntity> mGroupSimpleEntityList ,String gruopId){
        if (TextUtils.isEmpty(gruopId) || (mGroupSimpleEntityList == null || mGroupSimpleEntityList.size() == 0)) {
            return false;
        }
        boolean found = false;
        int len = mGroupSimpleEntityList.size();
        for (int i = 0; i < len; i++) {
            FleetGroupSimpleEntity g = mGroupSimpleEntityList.get(i);
            if (g != null && gruopId.equals(g.groupid)) {
                return true;
            }
        }
        return found;
    }
}
