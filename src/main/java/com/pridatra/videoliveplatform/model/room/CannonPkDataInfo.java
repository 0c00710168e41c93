/*
 * Parses a PK message into a sender rid, a target room and a CannonPkInfoData payload. The
 * payload's own loadData decides which fields to read from its ctype. The three members are
 * initialised at declaration, so they are never null.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class CannonPkDataInfo {
    public CannonPkInfoData content = new CannonPkInfoData();
    public To to = new To();
    public From from = new From();

    public class From {
        public String rid = "";

        /**
         * Unlike the other loaders, there is no has() check here, so a missing "rid" overwrites
         * the field with "" from optString.
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    this.rid = jsonObj.optString("rid");
                } catch (Exception e) {
                }
            }
        }
    }

    public class To {
        public String toroom = "";

        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    this.toroom = jsonObj.optString("toroom");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each part is read only if its key exists. A non-object value under an earlier key aborts the
     * later parts, because they share one try block.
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
}
