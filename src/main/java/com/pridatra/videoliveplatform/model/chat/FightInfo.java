/*
 * Data model for a PVP event, filled by Gson from the message JSON. It holds the receiving room id
 * and three nested objects: attacker (from), target (to) and event details (content). Gson matches
 * JSON keys to these field names, so renaming a field stops it from being filled.
 */
package com.pridatra.videoliveplatform.model.chat;

/**
 * PVP 信息
 */

public class FightInfo {

    public String receiveRoomid = "";
    /**
     * Stays null when the JSON has no "from" object; the same holds for to and content.
     */
    public From from;
    public To to;
    public Content content;
    public class From {
        public String rid = "";
        public String nickName = "";
        public String roomid;
        public int tbomb;
        public int nbomb;
    };

    public class To {
        public String rid = "";
        public String nickName = "";
        public String power = "";
        public String roomid = "";
        public String toroom = "";
    };

    /**
     * The text fields come from the content section; numeric-looking values such as time are kept
     * as strings.
     */
    public class Content {
        public String attackType;
        /** 	描述1 */
        public String text1 = "";
        /** 	描述2 */
        public String text2 = "";
        /** 	描述 */
        public String text = "";
        /** 	时间 */
        public String time = "";

        public String ntype;
        public String htime;

        public String revive_num = "";
    }
}
