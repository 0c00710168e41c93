/*
 * Parses an org.json message that carries a switch value along with its sender and target room.
 * loadData reads "from", "to" and "content" in that order and passes each object to its inner
 * loadData, which copies only the keys present. The inner objects exist from construction, so
 * these fields are never null.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class CaiQuanSwitchDataInfo {
    public Content content;
    public To to;
    public From from;

    public CaiQuanSwitchDataInfo() {
        this.content = new Content();
        this.to = new To();
        this.from = new From();
    }

    /**
     * The three parts share one try block, so a failure on one part, such as "from" holding a
     * string, aborts the parts after it; a null argument changes nothing.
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
        /**
         * Starts at 1 and stays 1 when the message has no "content" or no "switch" key. The field
         * name differs from the wire key "switch".
         */
        public int caiquanSwitch = 1;

        public void loadData(JSONObject jsonObj) {
            try {
                if (jsonObj != null && jsonObj.has("switch")) {
                    this.caiquanSwitch = jsonObj.optInt("switch");
                }
            } catch (Exception e) {
            }
        }
    }
}
