/*
 * Parses an org.json message with a sender, a target room and a playing flag. loadData dispatches
 * "from", "to" and "content" to inner loaders that copy only the keys present. All three parts sit
 * inside one try block, so a malformed earlier part stops the later ones. The inner objects are
 * created in the constructor and are never null.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class CaiQuanisPlayingDataInfo {
    public Content content;
    public To to;
    public From from;

    public CaiQuanisPlayingDataInfo() {
        this.content = new Content();
        this.to = new To();
        this.from = new From();
    }

    /**
     * A null argument leaves all three parts unchanged; a part whose key is missing keeps its
     * previous values.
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
         * Defaults to true when the key is absent. When the key is present, optBoolean gives false
         * for any value that is neither a boolean nor the text true or false, for example the
         * number 1.
         */
        public boolean isPlaying = true;

        public void loadData(JSONObject jsonObj) {
            try {
                if (jsonObj != null && jsonObj.has("isPlaying")) {
                    this.isPlaying = jsonObj.optBoolean("isPlaying");
                }
            } catch (Exception e) {
            }
        }
    }
}
