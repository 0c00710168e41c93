/*
 * Models one entry of the xrooms items list in the followed-rooms response and fills itself from a
 * JSON object key by key. Unlike OnlineFollowListItem it reads img as a flat string and carries
 * xid, roomid and title, and it has its own UserInfo and Classification inner classes, parsed in
 * place by their read methods. Unknown keys at every level are skipped with skipValue.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class OnlineFollowXingYanRecommendListItem implements Serializable, IDataInfo {
    public String id = "";
    public String xid = "";
    public String hostid = "";
    public String roomid = "";
    public String style_type = "";
    public String display_type = "";
    public String status = "";
    public String img = "";
    public String streamurl = "";
    public String person_num = "";
    public String title = "";
    /**
     * Created up front so read can fill them in place and so they are never null, even when their
     * keys are absent.
     */
    public UserInfo userinfo = new UserInfo();
    public Classification classification = new Classification();

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String property = jsonReader.nextName();
            if (property.equals("id")) {
                id = jsonReader.nextString();
            } else if (property.equals("xid")) {
                xid = jsonReader.nextString();
            } else if (property.equals("hostid")) {
                hostid = jsonReader.nextString();
            } else if (property.equals("roomid")) {
                roomid = jsonReader.nextString();
            } else if (property.equals("style_type")) {
                style_type = jsonReader.nextString();
            } else if (property.equals("display_type")) {
                display_type = jsonReader.nextString();
            } else if (property.equals("status")) {
                status = jsonReader.nextString();
            } else if (property.equals("img")) {
                img = jsonReader.nextString();
            } else if (property.equals("streamurl")) {
                streamurl = jsonReader.nextString();
            } else if (property.equals("userinfo")) {
                userinfo.read(jsonReader);
            } else if (property.equals("person_num")) {
                person_num = jsonReader.nextString();
            } else if (property.equals("title")) {
                title = jsonReader.nextString();
            } else if (property.equals("classification")) {
                classification.read(jsonReader);
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * Separate from OnlineFollowListItem.UserInfo though it reads the same rid, nickName and
     * avatar keys; as a non-static inner class each instance refers to its enclosing item.
     */
    public class UserInfo implements Serializable, IDataInfo {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("rid")) {
                    rid = jsonReader.nextString();
                } else if (property.equals("nickName")) {
                    nickName = jsonReader.nextString();
                } else if (property.equals("avatar")) {
                    avatar = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Reads ename and cname from the classification object; other keys are skipped and missing
     * ones stay empty.
     */
    public class Classification implements Serializable, IDataInfo {
        public String ename = "";
        public String cname = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("ename")) {
                    ename = jsonReader.nextString();
                } else if (property.equals("cname")) {
                    cname = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }
}
