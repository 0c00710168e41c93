/*
 * Parses a payload with from, to and content parts into public holders. The outer flow matches the
 * state-change class: each part that is present goes, "from" first, to its holder's loadData, and
 * all exceptions are caught. The To and From loaders read their keys without checking for them. A
 * key missing from a present part therefore resets its field to the empty string that optString
 * returns, while Content keeps old values for absent keys.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

/**
 *
 *{
 "data": {
 "from": {
 "rid": "...",
 "nickName": "...",
 "userName": "..."
 },

 "to": {
 "toroom": "..."
 },

 "content": {
 "id": "18",
 "rid": "...",
 "nickName": "...",
 "pnum": "21",
 "gnum":"21"
 }
 }
 }
 *
 *
 */

public class ChouJiangUserSendGiftDataInfo {

    public Content content = new Content();
    public To to = new To();
    public From from = new From();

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
     * Numbers go through optLong and optInt. These turn quoted text such as "21" into 21 and give
     * 0 for text that is not a number, so a bad number never stops the fields after it. rid and id
     * start as "0" rather than empty.
     */
    public class Content {
        public String nickName = "";
        public String rid = "0";
        public long pnum = 0;
        public String id = "0";
        public long gnum = 0;
        public int wabaoChance = 0;
        public int wabaoGiveGiftPnum = 0;

        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    if (jsonObj.has("nickName")) {
                        nickName = jsonObj.optString("nickName");
                    }
                    if (jsonObj.has("rid")) {
                        rid = jsonObj.optString("rid");
                    }
                    if (jsonObj.has("pnum")) {
                        pnum = jsonObj.optLong("pnum");
                    }
                    if (jsonObj.has("id")) {
                        id = jsonObj.optString("id");
                    }
                    if (jsonObj.has("gnum")) {
                        gnum = jsonObj.optLong("gnum");
                    }
                    if (jsonObj.has("wabaoChance")) {
                        wabaoChance = jsonObj.optInt("wabaoChance");
                    }
                    if (jsonObj.has("wabaoGiveGiftPnum")) {
                        wabaoGiveGiftPnum = jsonObj.optInt("wabaoGiveGiftPnum");
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    public class To {
        public String toroom = "";

        /**
         * Writes toroom on every call: a "to" object without toroom sets it to "".
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    toroom = jsonObj.optString("toroom");
                } catch (Exception e) {

                }
            }
        }
    }

    public class From {
        public String nickName = "";
        public String rid = "";
        public String userName = "";

        /**
         * All three fields are written on every call, so keys absent from a present "from" object
         * become "".
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    nickName = jsonObj.optString("nickName");
                    rid = jsonObj.optString("rid");
                    userName = jsonObj.optString("userName");
                } catch (Exception e) {
                }
            }
        }
    }
}
