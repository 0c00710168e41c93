/*
 * Parses an org.json message into three parts: the sender ("from"), the target room ("to") and a
 * status payload ("content"). The outer loadData looks up each part by key and hands that object
 * to the matching inner loadData. Each inner loader copies only the keys that are present, so
 * fields keep their earlier values or defaults when a key is absent. All three inner objects are
 * created up front, so callers can read any field without null checks, even after a failed or
 * empty load.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class CaiQuanStateChangeDataInfo {
    public Content content;
    public To to;
    public From from;

    /**
     * The inner classes are non-static, so they can only be built through an instance of this
     * class; creating them here is what keeps content, to and from non-null.
     */
    public CaiQuanStateChangeDataInfo() {
        this.content = new Content();
        this.to = new To();
        this.from = new From();
    }

    /**
     * One try block spans all three parts, so when "from" is present but not an object,
     * getJSONObject throws and "to" and "content" are skipped. A null argument leaves everything
     * unchanged.
     */
    public void loadData(JSONObject jsonContent) {
        if (jsonContent != null) {
            try {
                if (jsonContent.has("from")) {
                    this.from.loadData(jsonContent.getJSONObject("from"));
                }
                if (jsonContent.has("to")) {
                    this.to.loadData(jsonContent.getJSONObject("to"));
                }
                if (jsonContent.has("content")) {
                    this.content.loadData(jsonContent.getJSONObject("content"));
                }
            } catch (Exception e) {
            }
        }
    }

    public class From {
        public String nickName = "";
        public String rid = "";
        public String userName = "";

        /**
         * Fields are overwritten only for keys that exist, so calling this again with a partial
         * object merges into the earlier values.
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    if (jsonObj.has("nickName")) {
                        this.nickName = jsonObj.optString("nickName");
                    }
                    if (jsonObj.has("rid")) {
                        this.rid = jsonObj.optString("rid");
                    }
                    if (jsonObj.has("userName")) {
                        this.userName = jsonObj.optString("userName");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public class To {
        public String toroom = "";

        public void loadData(JSONObject jsonObj) {
            try {
                if (jsonObj != null && jsonObj.has("toroom")) {
                    this.toroom = jsonObj.optString("toroom");
                }
            } catch (Exception e) {
            }
        }
    }

    public class Content {
        public int status = 0;
        public String hostid = "";
        public int id = 0;
        public int pnum = 0;
        public int countdown = 0;

        /**
         * Each number goes through optInt, so a key that exists with a non-numeric value such as
         * "abc" sets the field to 0 rather than keeping the old value.
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    if (jsonObj.has("status")) {
                        this.status = jsonObj.optInt("status");
                    }
                    if (jsonObj.has("hostid")) {
                        this.hostid = jsonObj.optString("hostid");
                    }
                    if (jsonObj.has("id")) {
                        this.id = jsonObj.optInt("id");
                    }
                    if (jsonObj.has("pnum")) {
                        this.pnum = jsonObj.optInt("pnum");
                    }
                    if (jsonObj.has("countdown")) {
                        this.countdown = jsonObj.optInt("countdown");
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
