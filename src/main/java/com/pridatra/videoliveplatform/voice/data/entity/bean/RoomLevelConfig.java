/*
 * Parses the "room_level" array of a JSON object into RoomLevel entries and answers badge lookups
 * by user level. Badge, icon and level are all kept as strings. The outer read walks the array and
 * hands each element to a new RoomLevel's read. Other keys are skipped at both depths, and key
 * matching ignores case. getBadgeByLevel only sees what read has already appended to roomLevels.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.RoomLevelConfigAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 房间等级配置项
 */
@JsonAdapter(RoomLevelConfigAdapter.class)
public class RoomLevelConfig implements IDataInfo {

    /*房间等级项*/
    public static class RoomLevel implements IDataInfo {

        public String badge = ""; //勋章
        public String icon = "";  //等级图标
        public String level = ""; //用户等级

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("badge".equalsIgnoreCase(itemName)) {
                    badge = reader.nextString();
                } else if ("icon".equalsIgnoreCase(itemName)) {
                    icon = reader.nextString();
                } else if ("level".equalsIgnoreCase(itemName)) {
                    level = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public List<RoomLevel> roomLevels = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("room_level".equalsIgnoreCase(itemName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    RoomLevel roomLevelItem = new RoomLevel();
                    roomLevelItem.read(reader);
                    roomLevels.add(roomLevelItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    //根据用户等级获取到勋章图标
    public String getBadgeByLevel(String userLevel) {
        String badge = "";
        if (!TextUtils.isEmpty(userLevel)) {
            for (RoomLevel roomLevel : roomLevels) {
                if (userLevel.equalsIgnoreCase(roomLevel.level)) {
                    badge = roomLevel.badge;
                    break;
                }
            }
        }
        return badge;
    }
}
