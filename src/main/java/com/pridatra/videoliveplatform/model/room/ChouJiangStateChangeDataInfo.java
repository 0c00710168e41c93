/*
 * Turns a state-change payload shaped like the sample below into public fields that callers read
 * directly. The outer loadData passes the from, to and content parts, in that order, to the
 * loadData of matching inner holders. Those holders are created with the outer object and refilled
 * in place on each call. Content fills a nested Winner the same way, then clamps its two duration
 * counters. Every loader catches its own exceptions, so a bad payload leaves fields partly updated
 * instead of failing the caller.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 原型
 * {
 "data": {
 "from": {
 "rid": "...",
 "nickName": "...",
 "userName": "..."
 },
 "to": {
 "rid": "...",
 "toroom": "..."
 },
 "content": {
 "id": "18",
 "rid": "...",
 "giftid": "22",
 "giftimg": "<img src=\"7.png\" />",
 "giftname": "天神降临",
 "gnum": "999",
 "cnum": "",
 "gifttype": "6",
 "pop_type": "2",
 "ismember": "0",
 "members": [
 "..."
 ],
 "audit_duration": "30",
 "past_from_begin": "2",
 "status": "1",
 "giftnum": "6",
 "giftpnum": "123",
 "fans_level": "40",
 "winner": {
 "rid": "...",
 "nickName": "..."
 },
 "countdown": "5",
 "draw_countdown": "",
 "gift_sendout": "1",
 "give_giftpnum": "1",
 "give_sendout": "1",
 "give_giftname": "竹子",
 "need_giftimg": "<img src=\"22.png\" />",
 "need_giftname": "天神降临"
 }
 }
 }
 * */

public class ChouJiangStateChangeDataInfo {

    /**
     * loadData never replaces these three holders, so a reference kept to one of them sees the
     * values written by later calls.
     */
    public Content content = new Content();
    public To to = new To();
    public From from = new From();

    /**
     * Looks for from, to and content directly on the given object, so it must be handed the object
     * inside "data", not the wrapper. A part that is missing leaves its holder untouched.
     * getJSONObject throws when a part is present but is not an object, so a bad "from" also keeps
     * to and content from loading.
     */
    public void loadData(JSONObject jsonContent) {
        if (jsonContent != null) {
            if (jsonContent == null) {
                return;
            }
            try {
                if (jsonContent.has("from")) {
                    from.loadData(jsonContent.getJSONObject("from"));
                }
                if (jsonContent.has("to")) {
                    to.loadData(jsonContent.getJSONObject("to"));
                }
                if (jsonContent.has("content")) {
                    content.loadData(jsonContent.getJSONObject("content"));
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * A non-static inner class, so it can only be created through an outer instance. Text fields
     * are copied as they come; numeric fields are parsed from their text.
     */
    public class Content {
        public String id = "";
        public String rid = "";//主播id
        public String giftid = "";//道具id
        public String giftimg = "";//道具img <img src=\"7.png\" />
        public String giftname = "";//天神降临
        public String giftnum = "";//购买道具数
        public String gifttype = "";//6
        public String need_giftid = "";//需要的道具id
        public String need_giftimg = "";
        public String need_giftname = "";
        public String status = "";//状态
        public String progress = "";
        public String type = "";
        public long gnum = 0;//道具 抽奖开始时，粉丝贡献度
        public long cnum = 0;//奖池 中奖的粉丝，获得的道具
        public int fans_level = 0;//粉丝等级
        public int countdown = 0;//抽奖倒计时
        public String pop_type = "0";//0:PC端直接显示图标 1:手机端活动页 2.手机端webview,3pc端冰火气泡,4冰火坠落
        public String ismember = "0";//是否会员
        public List<String> members = new ArrayList<>();//json数组
        /**
         * Starts at 1. The clamp at the end of loadData keeps it at 1 or more.
         */
        public long audit_duration = 1;//抽奖持续时间
        /**
         * Starts at 1. The clamp at the end of loadData keeps it between 1 and audit_duration.
         */
        public long past_from_begin = 1;//已经抽了多久
        public Winner winner = new Winner();//中奖信息
        public String giftpnum= "";//竹子数
        public int draw_countdown = 0;//抽奖开始倒计时
        public long gift_sendout= 0;//赠送道具数--天神降临
        public long give_giftpnum= 0;//竹子数--赠送
        public long give_sendout= 0;//赠送道具数--赠送
        public String give_giftname= "";//道具名称--赠送

        /**
         * Fields are read top to bottom, and the first failure stops everything after it.
         * An empty "cnum" or "draw_countdown", as in the sample above, is read as 0. Absent keys
         * keep their earlier values.
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    if (jsonObj.has("id")) {
                        id = jsonObj.optString("id");
                    }
                    if (jsonObj.has("rid")) {
                        rid = jsonObj.optString("rid");
                    }
                    if (jsonObj.has("giftid")) {
                        giftid = jsonObj.optString("giftid");
                    }
                    if (jsonObj.has("giftimg")) {
                        giftimg = jsonObj.optString("giftimg");
                    }
                    if (jsonObj.has("giftname")) {
                        giftname = jsonObj.optString("giftname");
                    }
                    if (jsonObj.has("giftnum")) {
                        giftnum = jsonObj.optString("giftnum");
                    }
                    if (jsonObj.has("gifttype")) {
                        gifttype = jsonObj.optString("gifttype");
                    }
                    if (jsonObj.has("need_giftid")) {
                        need_giftid = jsonObj.optString("need_giftid");
                    }
                    if (jsonObj.has("need_giftimg")) {
                        need_giftimg = jsonObj.optString("need_giftimg");
                    }
                    if (jsonObj.has("need_giftname")) {
                        need_giftname = jsonObj.optString("need_giftname");
                    }
                    if (jsonObj.has("status")) {
                        status = jsonObj.optString("status");
                    }
                    if (jsonObj.has("progress")) {
                        progress = jsonObj.optString("progress");
                    }
                    if (jsonObj.has("type")) {
                        type = jsonObj.optString("type");
                    }
                    if (jsonObj.has("gnum")) {
                        // Long.parseLong on the text, so "999" from the sample gives 999, while an
                        // empty or non-numeric value throws.
                        gnum = Long.parseLong(jsonObj.optString("gnum")) ;
                    }
                    if (jsonObj.has("cnum")) {
                        cnum =  jsonObj.optLong("cnum", 0);
                    }
                    if (jsonObj.has("fans_level")) {
                        // Parsed the same way, so "40" gives 40.
                        fans_level = Integer.parseInt(jsonObj.optString("fans_level"));
                    }
                    if (jsonObj.has("countdown")) {
                        countdown =Integer.parseInt(jsonObj.optString("countdown"));
                    }
                    if (jsonObj.has("pop_type")) {
                        pop_type = jsonObj.optString("pop_type");
                    }
                    if (jsonObj.has("audit_duration")) {
                        audit_duration =  Long.parseLong(jsonObj.optString("audit_duration"));
                    }
                    if (jsonObj.has("past_from_begin")) {
                        past_from_begin = Long.parseLong(jsonObj.optString("past_from_begin"));
                    }
                    // getJSONObject throws when "winner" holds JSON null or a string. That ends
                    // loading before giftpnum, the give_ fields and the clamp.
                    if (jsonObj.has("winner")) {
                        winner.loadData(jsonObj.getJSONObject("winner"));
                    }
                    if (jsonObj.has("giftpnum")) {
                        giftpnum = jsonObj.optString("giftpnum");
                    }
                    if (jsonObj.has("draw_countdown")) {
                        draw_countdown = jsonObj.optInt("draw_countdown", 0);
                    }
                    if (jsonObj.has("gift_sendout")) {
                        gift_sendout = Long.parseLong(jsonObj.optString("gift_sendout"));
                    }
                    if (jsonObj.has("give_giftpnum")) {
                        give_giftpnum = Long.parseLong(jsonObj.optString("give_giftpnum"));
                    }
                    if (jsonObj.has("give_sendout")) {
                        give_sendout = Long.parseLong(jsonObj.optString("give_sendout"));
                    }
                    if (jsonObj.has("give_giftname")) {
                        give_giftname = jsonObj.optString("give_giftname");
                    }
                    // Keeps 1 <= past_from_begin <= audit_duration. With the sample, 30 and 2 pass
                    // unchanged. A past_from_begin of 45 becomes 30. An audit_duration of 0
                    // becomes 1, which then pulls past_from_begin down to 1. These lines sit
                    // inside the try, so they run only when every read above succeeded.
                    audit_duration = audit_duration > 0 ? audit_duration : 1;
                    past_from_begin = past_from_begin > 0 ? past_from_begin : 1;
                    // Runs after both lower bounds, so the upper bound is compared with an
                    // audit_duration that is already at least 1.
                    past_from_begin = past_from_begin <= audit_duration ? past_from_begin : audit_duration;
                } catch (Exception e) {

                }
            }
        }

        /**
         * Reads the winner object's nickName and rid. Only keys that are present overwrite the
         * current values.
         */
        public class Winner {
            public String nickName = "";
            public String rid = "";

            public void loadData(JSONObject jsonObj) {
                if (jsonObj != null) {
                    try {
                        if (jsonObj.has("nickName")) {
                            nickName = jsonObj.optString("nickName");
                        }
                        if (jsonObj.has("rid")) {
                            rid = jsonObj.optString("rid");
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Reads only toroom; any rid in the "to" part, as in the sample, is ignored.
     */
    public class To {
        public String toroom = "";

        public void loadData(JSONObject jsonObj) {
            try {
                if (jsonObj != null) {
                    if (jsonObj.has("toroom")) {
                        toroom = jsonObj.optString("toroom");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies nickName, rid and userName from the "from" part. A key that is absent keeps its
     * earlier value.
     */
    public class From {
        public String nickName = "";
        public String rid = "";
        public String userName = "";

        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    if (jsonObj.has("nickName")) {
                        nickName = jsonObj.optString("nickName");
                    }
                    if (jsonObj.has("rid")) {
                        rid = jsonObj.optString("rid");
                    }
                    if (jsonObj.has("userName")) {
                        userName = jsonObj.optString("userName");
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
