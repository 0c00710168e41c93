/*
 * Parses gifts from the "list" array of a JSON object, building a FleetGift for each element and
 * keeping only those that carry a gift id. Each FleetGift derives its selection flag from its
 * "default" value, so the default choice comes back already marked. getListData returns the same
 * list the parser filled.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetGiftItemListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetGiftItemListAdapter.class)
public class FleetGiftItemList implements ListModel2<FleetGiftItemList.FleetGift>, IDataInfo {
    /**
     * read appends to this list, so a second read into the same instance adds to it.
     */
    public List<FleetGift> list = new ArrayList<>();

    @Override
    public List getListData() {
        return list;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            if ("list".equals(keyStr)) {
                //礼物数组

                jsonReader.beginArray();

                while (jsonReader.hasNext()) {

                    // gift_id starts as "" and a null value is skipped, so an element whose id is
                    // missing or null stays empty and is dropped by the TextUtils.isEmpty check.
                    FleetGift fleetGift = new FleetGift();
                    fleetGift.read(jsonReader);

                    //如果没有礼物id，视为非法礼物跳过
                    if (!TextUtils.isEmpty(fleetGift.gift_id)) {
                        list.add(fleetGift);
                    }
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * 礼物实体类
     */
    public static class FleetGift implements Serializable, IDataInfo {
        public String gift_id = "";
        public String name = "";
        public String price = "";
        public String icon = "";
        public String defaultSelect = "";
        /**
         * Not a JSON key of its own; read sets it from "default", and callers can change it
         * afterwards.
         */
        public boolean isSelect;//是否被选择

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                // Each field is read only when its value isn't JSON null; a null falls through to
                // skipValue, which consumes it and leaves the field at its default.
                if ("gift_id".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                    gift_id = jsonReader.nextString();
                } else if ("name".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                    name = jsonReader.nextString();
                } else if ("price".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                    price = jsonReader.nextString();
                } else if ("icon".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                    icon = jsonReader.nextString();
                } else if ("default".equals(keyStr) && jsonReader.peek() != JsonToken.NULL) {
                    defaultSelect = jsonReader.nextString();
                    // Only the exact string "1" selects: "1" gives true, while "0", "true" or any
                    // other text gives false. A null "default" never reaches here, so isSelect
                    // keeps its previous value.
                    if ("1".equals(defaultSelect)) {
                        isSelect = true;
                    } else {
                        isSelect = false;
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }
}
