/*
 * Parses a JSON object into two parts: the medal state toward an anchor, read into the nested
 * HostMedal, and a list of the user's own badges, each built as a BadgeInfo and filled by its own
 * read. BadgeInfoList.read walks the top-level keys and hands the reader to HostMedal.read or
 * BadgeInfo.read, so each child must consume exactly its own value for the walk to stay aligned.
 * The annotation points Gson at BadgeInfoListAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.BadgeInfoListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(BadgeInfoListAdapter.class)
public class BadgeInfoList implements IDataInfo {

    /** 赠送主播徽章的情况 */
    public HostMedal hostmedal = new HostMedal();
    /** 自己获得的徽章 */
    public List<BadgeInfo> mymedal = new ArrayList<>();

    /**
     * Key names are matched ignoring case, so "HostMedal" and "hostmedal" both land in hostmedal,
     * and unknown keys are skipped whole. Badges are appended to mymedal without clearing it
     * first, so a second read on the same instance adds to the earlier entries. Any exception
     * thrown inside, including one from HostMedal.read or BadgeInfo.read, is caught and dropped
     * here, so whatever was parsed before it keeps its value and the method returns normally.
     */
    @Override
    public void read(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("hostmedal")) {
                    hostmedal.read(reader);
                } else if (name_in_data.equalsIgnoreCase("mymedal")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element gets a fresh BadgeInfo built with false; its read
                        // must consume one whole element before the loop checks hasNext again.
                        BadgeInfo binfo = new BadgeInfo(false);
                        binfo.read(reader);
                        mymedal.add(binfo);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception nme) {
        }

    }

    /**
     * Inner (non-static) class, so it can only be created through a BadgeInfoList instance, as the
     * field initializer above does; fields that read does not touch keep the defaults shown, e.g.
     * type stays 1 when its key is absent.
     */
    public class HostMedal {
        /** 主播id */
        public String anchorid = "";
        /** 徽章的id */
        public String medal = "";
        /** 徽章的类型 */
        public int type = 1;
        /** 是否激活 */
        public int active = 0;
        /** 等级 */
        public int level = 0;
        /** 当前经验值值 */
        public int cur_exp = 0;
        /** 当前等级的起始经验值 */
        public int cur_lv_exp = 0;
        /** 下一等级的起始经验值 */
        public int next_lv_exp = 0;
        /** 今日已获得的经验值 */
        public int today_exp = 0;
        /** 今日可获得的经验值 */
        public int limit_exp = 0;

        /**
         * Each numeric field is wrapped so that a bad value, such as "abc", null or an object,
         * keeps the default and skipValue moves past it; Gson leaves the failed token unread, so
         * without skipValue the next nextName would fail. anchorid and medal have no such guard: a
         * JSON null there makes nextString throw out to the caller.
         */
        public void read(JsonReader reader) throws IOException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("anchorid".equalsIgnoreCase(strName)) {
                    anchorid = reader.nextString();
                } else if ("medal".equalsIgnoreCase(strName))  {
                    medal = reader.nextString();
                } else if ("type".equalsIgnoreCase(strName))  {
                    try {
                        type = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("active".equalsIgnoreCase(strName))  {
                    try {
                        active = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("level".equalsIgnoreCase(strName))  {
                    try {
                        level = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("cur_exp".equalsIgnoreCase(strName))  {
                    try {
                        cur_exp = reader.nextInt();
                    }  catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("cur_lv_exp".equalsIgnoreCase(strName))  {
                    try {
                        cur_lv_exp = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("next_lv_exp".equalsIgnoreCase(strName))  {
                    try {
                        next_lv_exp = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("today_exp".equalsIgnoreCase(strName))  {
                    try {
                        today_exp = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("limit_exp".equalsIgnoreCase(strName)) {
                    try {
                        limit_exp = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

}
