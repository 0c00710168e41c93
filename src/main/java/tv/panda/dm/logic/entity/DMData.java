/*
 * Holds one parsed message as a sender (From), a target (To) and a content object. The sender is
 * filled either from an org.json JSONObject through From.loadData or from a Gson JsonReader stream
 * through From.read. Both paths write the same fields and start from the same defaults, but only
 * loadData picks up medal, msgconf and pgc_barrage; read skips those keys and leaves them at their
 * defaults. Nested group, eris and msgconf objects are flattened into plain fields of From, while
 * medal becomes a separate Medal object. Parsers create a DMData and set content to the object
 * that matches the message type.
 */
package tv.panda.dm.logic.entity;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.json.JSONObject;

import tv.panda.dm.logic.ralvevel.VipCateParser;

/**
 * Plain holder with public fields that the parsers assign; to and from stay null until a parser
 * sets them.
 */
public class DMData {

    public To to;
    public From from;
    /**
     * The caller decides the type: BaseMessageParser stores an IParserDataObject, a String, a bare
     * Object, or null when the content class cannot be instantiated.
     */
    public Object content;

    /**
     * Sender fields. Every String starts as "" and every int has a default, so a message with
     * missing keys still yields readable values.
     */
    public static class From {

        public String rid = "";
        public String msgcolor = "";
        public String nickName = "";
        public String nameColor = "";
        public String badge = "";
        public String identity = "";
        public String sp_identity = "";
        public String level = ""; //用户等级
        public String title = "";
        public String __plat = "";
        public String userName = "";
        public String ispay = "";
        public int npay_msg ;     // 付费弹幕
        public String avatar = "";
        public String hostLevel = "";

        public String groupID = "";
        public String groupName = "";
        /**
         * Stays null unless the JSON has a "medal" object and loadData is used; read never sets
         * it.
         */
        public Medal medal;
        /**
         * -1 means no icon index was found: there was no "eris" object, no "icon_index" key, or,
         * under read, a non-integer value.
         */
        public int fleetIconIndex = -1;

        // msgconf 位置，颜色字段
        public String msgconf_position = "";
        public String msgconf_size = "";
        public String msgconf_color = "";
        public String msgconf_bubble = "";
        /**
         * Filled from the "type" key of msgconf, not from a key named extra.
         */
        public String msgconf_extra = "";

        // pgc弹幕标识
        public String pgc_barrage = "";

        public int vip_cate = 0;
        public int vip_level = 0;
        public int user_sp = 0;
        public int user_md = 0;
        public int oct_userLevel = 0;
        public String room_level = "";

        /**
         * Overwrites each field from the object, so a missing key replaces the field's initial
         * value: optString yields "" and optInt yields 0 or the given fallback. A null object
         * leaves all fields untouched. Example: {"nickName":"a","hl":"3"} gives nickName "a",
         * hostLevel "3" and vip_level 0.
         */
        public void loadData(JSONObject data) {
            if (data != null) {
                rid = data.optString("rid");
                msgcolor = data.optString("msgcolor");
                nickName = data.optString("nickName");
                nameColor = data.optString("namecolor");
                badge = data.optString("badge");
                identity = data.optString("identity");
                sp_identity = data.optString("sp_identity");
                level = data.optString("level");
                title = data.optString("title");
                __plat = data.optString("__plat");
                userName = data.optString("userName");
                ispay = data.optString("ispay");
                // A missing or non-numeric npay_msg gives 0.
                npay_msg =  data.optInt("npay_msg");
                avatar = data.optString("avatar");
                // The JSON key is the short "hl".
                hostLevel = data.optString("hl");

                // Only groupid and sp_name are taken; without a group object both fields keep "".
                JSONObject group = data.optJSONObject("group");
                if (group != null) {
                    groupID = group.optString("groupid");
                    groupName = group.optString("sp_name");
                }
                JSONObject medalJSON = data.optJSONObject("medal");
                if (medalJSON != null) {
                    // A fresh Medal is created on each call, so an earlier medal is replaced
                    // rather than merged.
                    medal = new Medal();
                    medal.loadData(medalJSON);
                }
                JSONObject erisJSON = data.optJSONObject("eris");
                if (erisJSON != null) {
                    // Falls back to -1, the same as the field default, when icon_index is missing.
                    fleetIconIndex = erisJSON.optInt("icon_index", -1);
                }

                JSONObject msgconfJSON = data.optJSONObject("msgconf");
                if (msgconfJSON != null) {
                    msgconf_position = msgconfJSON.optString("position");
                    msgconf_size = msgconfJSON.optString("size");
                    msgconf_color = msgconfJSON.optString("color");
                    msgconf_bubble = msgconfJSON.optString("bubble");
                    msgconf_extra = msgconfJSON.optString("type");
                }

                pgc_barrage = data.optString("pgc_barrage");

                // The raw string is handed to VipCateParser; an absent key passes "".
                vip_cate = VipCateParser.parseVipCate(data.optString("vip_cate"));
                vip_level = data.optInt("vip_level", 0);
                user_sp = data.optInt("user_sp", 0);
                user_md = data.optInt("user_md", 0);
                oct_userLevel = data.optInt("oct_userLevel", 0);
                room_level = data.optString("room_level");
            }
        }

        /**
         * Streams one JSON object from the reader, which must sit at its opening brace, and
         * consumes up to the matching closing brace so the caller's reader stays aligned. Keys up
         * to "hl" are matched ignoring case, while group, eris and the vip, user and room keys
         * must match exactly. Every other key, including medal and msgconf, is skipped with
         * skipValue.
         */
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("rid".equalsIgnoreCase(name)) {
                    // Gson's nextString also returns numbers as their text, but a JSON null throws
                    // IllegalStateException out of read.
                    this.rid = reader.nextString();
                } else if ("msgcolor".equalsIgnoreCase(name)) {
                    this.msgcolor = reader.nextString();
                } else if ("nickName".equalsIgnoreCase(name)) {
                    this.nickName = reader.nextString();
                } else if ("namecolor".equalsIgnoreCase(name)) {
                    this.nameColor = reader.nextString();
                } else if ("badge".equalsIgnoreCase(name)) {
                    this.badge = reader.nextString();
                } else if ("identity".equalsIgnoreCase(name)) {
                    this.identity = reader.nextString();
                } else if ("sp_identity".equalsIgnoreCase(name)) {
                    this.sp_identity = reader.nextString();
                } else if ("level".equalsIgnoreCase(name)) {
                    this.level = reader.nextString();
                } else if ("title".equalsIgnoreCase(name)) {
                    this.title = reader.nextString();
                } else if ("__plat".equalsIgnoreCase(name)) {
                    this.__plat = reader.nextString();
                } else if ("userName".equalsIgnoreCase(name)) {
                    this.userName = reader.nextString();
                } else if ("ispay".equalsIgnoreCase(name)) {
                    this.ispay = reader.nextString();
                } else if ("npay_msg".equalsIgnoreCase(name)) {
                    // Uses nextInt, so a quoted number such as "2" is accepted, but a non-numeric
                    // value throws out of read.
                    this.npay_msg = reader.nextInt();
                } else if ("avatar".equalsIgnoreCase(name)) {
                    this.avatar = reader.nextString();
                } else if ("hl".equalsIgnoreCase(name)) {
                    this.hostLevel = reader.nextString();
                } else if ("group".equals(name)) {
                    // Enters the nested object, reads only groupid and sp_name, skips the rest and
                    // leaves it, so the outer loop resumes at the next top-level key.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String groupName = reader.nextName();
                        if ("groupid".equalsIgnoreCase(groupName)) {
                            this.groupID = reader.nextString();
                        } else if ("sp_name".equalsIgnoreCase(groupName)) {
                            this.groupName = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if ("eris".equals(name)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String icon_name = reader.nextName();
                        if ("icon_index".equals(icon_name)) {
                            // Gson throws NumberFormatException without consuming the value, so
                            // skipValue is needed to move past it; fleetIconIndex then keeps its
                            // earlier value.
                            try {
                                this.fleetIconIndex = reader.nextInt();
                            } catch (NumberFormatException e) {
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if ("vip_cate".equals(name)) {
                    vip_cate = VipCateParser.parseVipCate(reader.nextString());
                } else if ("vip_level".equals(name)) {
                    // Same recovery as for icon_index: a value like "abc" is skipped and vip_level
                    // stays 0.
                    try {
                        vip_level = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("user_sp".equals(name)) {
                    // No recovery here: a non-numeric user_sp, user_md or oct_userLevel throws
                    // NumberFormatException out of read.
                    user_sp = reader.nextInt();
                } else if ("user_md".equals(name)) {
                    user_md = reader.nextInt();
                } else if ("oct_userLevel".equals(name)) {
                    oct_userLevel = reader.nextInt();
                } else if ("room_level".equals(name)) {
                    room_level = reader.nextString();
                } else {
                    // Unknown keys must still be consumed, or the next nextName call would meet a
                    // value instead of a name.
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * 勋章字段
         */
        public static class Medal {
            public int level = 1;       // 等级
            public String medal = "0";  // 勋章名
            /**
             * The default of 1 applies only until loadData runs.
             */
            public int type = 1;
            public int active;

            /**
             * Replaces all three fields, and missing keys give 0 for level and type and "" for
             * medal rather than the field defaults; active is never set here.
             */
            public void loadData(JSONObject data) {
                if (data != null) {
                    level = data.optInt("level");
                    medal = data.optString("medal");
                    type = data.optInt("type");
                }
            }
        }

    }

    /**
     * Target of a message, filled only through loadData.
     */
    public static class To {

        public String rid = "";
        public String toroom = "";
        public String nickName = "";
        public String roomid = "";
        public String xid = "";
        /**
         * 0 when the key is absent or non-numeric.
         */
        public int interval = 0;

        public void loadData(JSONObject data) {
            if (data != null) {
                rid = data.optString("rid");
                toroom = data.optString("toroom");
                nickName = data.optString("nickName");
                roomid = data.optString("roomid");
                xid = data.optString("xid");
                interval = data.optInt("interval", 0);
            }
        }
    }
}
