/*
 * Models one fleet entry made of four nested parts, each parsed by its own read from the matching
 * key: group (GroupBean), userinfo (UserinfoBean), act (a FleetInfoEntity.ActBean) and reward
 * (RewardBean). A string flag named in also drives belongToGroup. Every nested object is created
 * eagerly, so its fields hold defaults when the key is absent or null, and callers never see a
 * null part. Each read follows the same streaming pattern: enter the object, dispatch on the key
 * name, skip null values and unknown keys, then close the object.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetItemInfoAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetItemInfoAdapter.class)
public class FleetItemInfo implements Serializable, IDataInfo {

    /**
     * Derived during read, never parsed from a key of its own: it is true only when the in value
     * is exactly the string 1.
     */
    public boolean belongToGroup;

    /**
     * Raw membership flag as received. It shares its name with the reader parameter in read, where
     * this.in means this field.
     */
    public String in = "";
    public GroupBean group = new GroupBean();
    public UserinfoBean userinfo = new UserinfoBean();
    public FleetInfoEntity.ActBean act = new FleetInfoEntity.ActBean();
    public RewardBean reward = new RewardBean();

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // The NULL peek guards send a JSON null to skipValue, so the eagerly created default
            // object is kept; calling read on a null token would throw at beginObject.
            if ("group".equals(name) && in.peek() != JsonToken.NULL) {
                this.group.read(in);
            } else if ("userinfo".equals(name) && in.peek() != JsonToken.NULL) {
                this.userinfo.read(in);
            } else if ("act".equals(name) && in.peek() != JsonToken.NULL) {
                this.act.read(in);
            } else if ("reward".equals(name) && in.peek() != JsonToken.NULL) {
                this.reward.read(in);
            } else if ("in".equals(name) && in.peek() != JsonToken.NULL) {
                // Here in.nextString() is the reader and this.in is the field. For example,
                // {"in":"1"} or {"in":1} sets belongToGroup true, while "0" or "" leaves it false.
                this.in = in.nextString();
                this.belongToGroup = this.in.equals("1");
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    /**
     * 舰队的groups info
     */
    public static class GroupBean implements Serializable, IDataInfo {
        public String groupid = "";
        public String admin = "";
        public String name = "";
        public String avatar = "";
        public String icon = "";
        public String status = "";
        public String user_total = "";
        public String createtime = "";
        public String updatetime = "";
        public String level = "";
        public String manager_act = "";
        public String need_verify = "";
        /**
         * Defaults to 1 and keeps that value when theme is absent, null or not an integer.
         */
        public int theme = 1;
        public String brief = "";
        public boolean isOfficial = false;

        /**
         * True only when need_verify is exactly 1; an empty string, 0 or any other value reads as
         * false.
         */
        public boolean isNeedVerify() {
            return "1".equals(need_verify);
        }

        /**
         * Same rule as isNeedVerify, applied to manager_act.
         */
        public boolean canManageAction() {
            return "1".equals(manager_act);
        }

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("groupid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.groupid = in.nextString();
                } else if ("admin".equals(name) && in.peek() != JsonToken.NULL) {
                    this.admin = in.nextString();
                } else if ("name".equals(name) && in.peek() != JsonToken.NULL) {
                    this.name = in.nextString();
                } else if ("avatar".equals(name) && in.peek() != JsonToken.NULL) {
                    this.avatar = in.nextString();
                } else if ("icon".equals(name) && in.peek() != JsonToken.NULL) {
                    this.icon = in.nextString();
                } else if ("status".equals(name) && in.peek() != JsonToken.NULL) {
                    this.status = in.nextString();
                } else if ("user_total".equals(name) && in.peek() != JsonToken.NULL) {
                    this.user_total = in.nextString();
                } else if ("createtime".equals(name) && in.peek() != JsonToken.NULL) {
                    this.createtime = in.nextString();
                } else if ("updatetime".equals(name) && in.peek() != JsonToken.NULL) {
                    this.updatetime = in.nextString();
                } else if ("level".equals(name) && in.peek() != JsonToken.NULL) {
                    this.level = in.nextString();
                } else if ("need_verify".equals(name) && in.peek() != JsonToken.NULL) {
                    this.need_verify = in.nextString();
                } else if ("manager_act".equals(name) && in.peek() != JsonToken.NULL) {
                    this.manager_act = in.nextString();
                } else if ("theme".equals(name) && in.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException for a string or decimal that is not a
                    // whole int, such as "abc" or 2.5. Gson leaves that value unconsumed, so
                    // skipValue is needed to step past it before the next name.
                    try {
                        this.theme = in.nextInt();
                    } catch (NumberFormatException e) {
                        in.skipValue();
                    }
                } else if ("brief".equals(name) && in.peek() != JsonToken.NULL) {
                    this.brief = in.nextString();
                } else if ("is_official".equals(name) && in.peek() != JsonToken.NULL) {
                    // True only for the value 1; reading it as a string lets both "1" and the
                    // number 1 match.
                    this.isOfficial = in.nextString().equals("1");
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }

    /**
     * Holds the user part of an entry. Each field starts empty and is replaced only by a non-null
     * value under rid, nickName, avatar or userName.
     */
    public static class UserinfoBean implements Serializable, IDataInfo {

        public String rid = "";
        public String nickName = "";
        public String avatar = "";
        public String userName = "";

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("rid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.rid = in.nextString();
                } else if ("nickName".equals(name) && in.peek() != JsonToken.NULL) {
                    this.nickName = in.nextString();
                } else if ("avatar".equals(name) && in.peek() != JsonToken.NULL) {
                    this.avatar = in.nextString();
                } else if ("userName".equals(name) && in.peek() != JsonToken.NULL) {
                    this.userName = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }

    }

    /**
     * Reward counters parsed from strings or numbers. Both stay 0 when the key is missing, null or
     * unparsable.
     */
    public static class RewardBean implements Serializable, IDataInfo {
        public int count = 0;
        public int users = 0;

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("count".equals(name) && in.peek() != JsonToken.NULL) {
                    try {
                        String result = in.nextString();
                        // Keeping at most 8 characters caps the value at 99999999, below
                        // Integer.MAX_VALUE, so parseInt cannot overflow. For example,
                        // "1234567890" becomes "12345678" and count is 12345678. A decimal such as
                        // "12.5" still fails to parse and leaves count at 0.
                        if (result.length() > 8) {
                            result = result.substring(0, 8);
                        }
                        this.count = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        // the value was already consumed by nextString(); keep the default
                    }
                } else if ("users".equals(name) && in.peek() != JsonToken.NULL) {
                    try {
                        String result = in.nextString();
                        // Same truncation as count: the nine-digit "100000000" is cut to
                        // "10000000", so users becomes 10000000.
                        if (result.length() > 8) {
                            result = result.substring(0, 8);
                        }
                        this.users = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        // the value was already consumed by nextString(); keep the default
                    }
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }

    }

}
