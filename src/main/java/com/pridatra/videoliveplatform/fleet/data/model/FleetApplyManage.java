/*
 * Parses the application review response into an apply count, a title and brief, and a list of
 * member rows. read walks the top-level object, sends the desc value to FleetApplyDesc.read and
 * each detail element to FleetMemberItem.read, and appends rows with a non-empty type to the
 * inherited items list. The constructor must run first, because read appends to items and fills
 * desc in place. Unknown keys and any top-level value that is not an object are skipped rather
 * than rejected.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetStatusEntityAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;

import tv.panda.core.mvp.model.BaseListModel;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 申请审核
 */
@JsonAdapter(value = FleetStatusEntityAdapter.class)
public class FleetApplyManage extends BaseListModel implements IDataInfo {
    /**
     * Replaces the inherited items with a fresh list and creates desc, so read can append rows and
     * fill desc without null checks.
     */
    public FleetApplyManage(){
        super();
        items = new ArrayList<>(8);
        desc = new FleetApplyDesc();
    }
    public long applyTotal;  //申请的总数
    public FleetApplyDesc desc;

    public static class FleetApplyDesc  implements IDataInfo{
        public String title = "";
        public String brief = "";
        @Override
        public void read(com.google.gson.stream.JsonReader jsonReader) throws Exception{
            // Unlike the other readers here, this one has no object check: a desc value that is
            // not an object makes beginObject throw, which aborts the whole outer read.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if ("title".equals(name)) {
                    this.title = jsonReader.nextString();
                } else if ("brief".equals(name)) {
                    this.brief =  jsonReader.nextString();
                }else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    public static class FleetMemberItem implements IDataInfo{
        public String title = "";
        public String active;
        public String subTitle = "";
        public long total = 0L;
        public String type = "";

        /**
         * True unless active is exactly "1": a missing active (null), "0" or "true" all count as
         * not active.
         */
        public boolean isNotActive() {
            return !"1".equals(active);
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            if (JsonReaderHelper.isBeginObject(reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("title".equals(name)) {
                        this.title = reader.nextString();
                    } else if ("active".equals(name)) {
                        this.active = reader.nextString();
                    } else if ("total".equals(name)) {
                        // A total that nextLong cannot read is skipped, leaving total at 0.
                        try {
                            this.total = reader.nextLong();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                    } else if ("type".equals(name)) {
                        this.type = reader.nextString();
                    }else if ("sub_title".equals(name)) {
                        this.subTitle = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        if (JsonReaderHelper.isBeginObject(jsonReader)) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if ("apply_total".equals(name)) {
                    // Same fallback as total: an unreadable apply_total is skipped and applyTotal
                    // keeps its earlier value, 0 on a fresh object.
                    try {
                        this.applyTotal = jsonReader.nextLong();
                    } catch (Exception e) {
                        jsonReader.skipValue();
                    }
                } else if ("desc".equals(name)) {
                    this.desc.read(jsonReader);
                }else if ("detail".equals(name)) {
                    if (JsonReaderHelper.isBeginArray(jsonReader)) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            FleetMemberItem item = new FleetMemberItem();
                            item.read(jsonReader);
                            // Rows whose type is null or empty are dropped, so items holds only
                            // typed rows; of three rows where one lacks a type, two are kept.
                            if (!TextUtils.isEmpty(item.type)) {
                                items.add(item);
                            }
                        }
                        jsonReader.endArray();
                    } else {
                        jsonReader.skipValue();
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } else {
            jsonReader.skipValue();
        }
    }
}
