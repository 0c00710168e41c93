/*
 * Hot card list item that extends the slider item with viewer count, tag, PK, skin, roll, category
 * and user data. Its read fills only person_num and a set of inherited fields, and skips every
 * other key. Skininfo, Userinfo and Classification each have their own read for a nested object,
 * but the top-level read never calls them.
 */
package com.pridatra.videoliveplatform.model.list;

import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class HotCardItemInfo extends SliderNaviItemInfo implements IDataInfo {
    public String person_num = "";
    public String tag = "";
    public String tag_color = "";
    public String tag_switch = "";
    public List<String> pkinfo;
    /**
     * Skininfo and rollinfo are created up front, so they are non-null even though read leaves
     * them at their defaults.
     */
    public Skininfo skininfo = new Skininfo();
    public List<String> rollinfo = new ArrayList<>();
    /**
     * classification and userinfo start null and the read below never sets them, so code using
     * them must check for null first.
     */
    public Classification classification;
    public Userinfo userinfo;
    public String recommend;

    public static class Skininfo implements IDataInfo {
        public String img_list = "";
        public String skin_type = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            // As in the other nested readers here, keys match exactly and unknown values are
            // skipped whole.
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("img_list".equals(strName)) {
                    img_list = reader.nextString();
                } else if ("skin_type".equals(strName)) {
                    skin_type = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public static class Userinfo implements IDataInfo {
        public String nickName = "";
        public String rid = "";
        public String avatar = "";
        public String userName = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("nickName".equals(strName)) {
                    nickName = reader.nextString();
                } else if ("rid".equals(strName)) {
                    rid = reader.nextString();
                } else if ("avatar".equals(strName)) {
                    avatar = reader.nextString();
                } else if ("userName".equals(strName)) {
                    userName = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public static class Classification implements IDataInfo {
        public String cname = "";
        public String ename = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while(reader.hasNext()) {
                String strName = reader.nextName();
                if ("cname".equals(strName)) {
                    cname = reader.nextString();
                } else if ("ename".equals(strName)) {
                    ename = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while(reader.hasNext()) {
            String strName = reader.nextName();
            if ("title".equals(strName)) {
                // title, img, roomid, url, type, style_type, display_type, click_trace and
                // click_id are inherited fields. nextString throws if any of their values is JSON
                // null.
                title = reader.nextString();
            } else if ("person_num".equals(strName)) {
                person_num = reader.nextString();
            } else if ("img".equals(strName)) {
                img = reader.nextString();
            } else if ("roomid".equals(strName)) {
                roomid = reader.nextString();
            } else if ("url".equals(strName)) {
                url = reader.nextString();
            } else if ("type".equals(strName)) {
                type = reader.nextString();
            } else if ("style_type".equals(strName)) {
                style_type = reader.nextString();
            } else if ("display_type".equals(strName)) {
                display_type = reader.nextString();
            } else if ("click_trace".equals(strName)) {
                click_trace = reader.nextString();
            } else if ("click_id".equals(strName)) {
                click_id = reader.nextString();
            } else {
                // Every other key is skipped along with its nested value, including tag, pkinfo,
                // skininfo, rollinfo, userinfo, classification and recommend.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Same rule as BaseLiveItemInfo.hasPK: true only for a non-null pkinfo that contains exactly
     * "pk".
     */
    public boolean hasPK() {
        if (pkinfo != null && pkinfo.contains("pk")) {
            return true;
        } else {
            return false;
        }
    }
}
