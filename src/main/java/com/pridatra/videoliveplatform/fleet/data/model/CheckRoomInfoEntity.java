/*
 * Parses a JSON object into an activity part and a group part, each read by a nested bean into
 * objects created up front, so both fields stay non-null even when a key is missing. Reading is
 * streamed through Gson's JsonReader: each read consumes exactly one object from the current
 * position, and keys other than the expected ones are skipped so the reader stays aligned.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.CheckRoomInfoEntityAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * DESC     :占位活动数据类
 */
@JsonAdapter(CheckRoomInfoEntityAdapter.class)
public class CheckRoomInfoEntity implements Serializable, IDataInfo {
    /**
     * Filled in place by read, so an absent "act" leaves the empty-string defaults of ActBean.
     */
    public FleetInfoEntity.ActBean act=new FleetInfoEntity.ActBean();
    public GroupOutBean group=new GroupOutBean();




    @Override
    public void read(JsonReader jsonReader) throws Exception {

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
             if ("act".equals(keyStr)) {
                act.read(jsonReader);
            } else if("group".equals(keyStr)) {
                 group.read(jsonReader);
             }else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }


    /**
     * Holds the "group" value, which itself wraps a "group" object and a "userinfo" object and
     * skips any other key the same way as the outer read.
     */
    public class GroupOutBean implements Serializable, IDataInfo {
        public FleetItemInfo.GroupBean group=new FleetItemInfo.GroupBean();
        public FleetItemInfo.UserinfoBean userinfo=new FleetItemInfo.UserinfoBean();



        @Override
        public void read(JsonReader jsonReader) throws Exception {

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                if ("userinfo".equals(keyStr)) {
                    userinfo.read(jsonReader);
                } else if("group".equals(keyStr)) {
                    group.read(jsonReader);
                }else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }


}
