/*
 * Parses one ranking entry from a JSON object. Scalar fields are read directly, while the nested
 * userinfo and roominfo objects go to inner classes that read their own objects from the same
 * reader. Each read method consumes from beginObject through endObject and skips unknown keys, so
 * the caller's reader is left just past that object.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 排行榜数据项
 */

public class RanklistItem implements Serializable, IDataInfo {

    /**
     * An inner, non-static class, so each instance belongs to its enclosing RanklistItem; read
     * fills hostId from the lowercase key "hostid".
     */
    public class RoomInfo2 implements IDataInfo {
        public String hostId;

        public boolean status;

        public String id;

        @Override
        public void read(JsonReader in) throws Exception {

            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "hostid":
                        hostId = in.nextString();
                        break;
                    case "status":
                        status = in.nextBoolean();
                        break;
                    case "id":
                        id = in.nextString();
                        break;
                    default:
                        in.skipValue();
                        break;
                }

            }
            in.endObject();

        }

    }

    /**
     * Filled from the userinfo object; here the key is the camel-case "nickName", unlike the
     * snake_case keys of the outer entry.
     */
    public class UserInfo2 implements IDataInfo {
        /**
         * 头像
         */
        public String avatar;

        /**
         * 昵称
         */
        public String nickName;

        public int rid;

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "avatar":
                        avatar = in.nextString();
                        break;
                    case "rid":
                        rid = in.nextInt();
                        break;
                    case "nickName":
                        nickName = in.nextString();
                        break;
                    default:
                        in.skipValue();
                        break;
                }

            }
            in.endObject();

        }

    }

    public int anchor_id;

    public int gift_sum; // 贡献积分

    public boolean isfollow;

    public String user_count;

    /**
     * Both nested objects are created up front, so read can fill them in place and callers get
     * non-null objects even when the keys are absent.
     */
    public UserInfo2 userinfo = new UserInfo2();

    public RoomInfo2 roominfo = new RoomInfo2();

    public String url;

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "anchor_id":
                    anchor_id = in.nextInt();
                    break;
                case "gift_sum":
                    gift_sum = in.nextInt();
                    break;
                case "isfollow":
                    // isfollow 可能是字符串
                    if (in.peek() == JsonToken.STRING) {
                        // Only the exact string "true" gives true; "1", "TRUE" or "false" all give
                        // false. A non-string token must be a JSON boolean, or nextBoolean throws.
                        isfollow = "true".equals(in.nextString());
                    } else {
                        isfollow = in.nextBoolean();
                    }
                    break;
                case "userinfo":
                    userinfo.read(in);
                    break;
                case "roominfo":
                    roominfo.read(in);
                    break;
                case "user_count":
                    // nextString also accepts a JSON number and returns its text, so a numeric
                    // count still parses into this String field.
                    user_count = in.nextString();
                    break;
                case "url":
                    url = in.nextString();
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
    }
}
