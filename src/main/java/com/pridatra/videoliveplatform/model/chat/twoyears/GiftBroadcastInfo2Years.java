/*
 * Extends the gift broadcast message with four extra strings read from its "content" sub-object.
 * loadData first lets the parent parse the common data, then reads x, y, tab and xingyan.
 */
package com.pridatra.videoliveplatform.model.chat.twoyears;

import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

import org.json.JSONObject;

/**
 *   礼物广播
 */

public class GiftBroadcastInfo2Years extends GiftBroadcastInfo {

    public String x = "";
    public String y = "";
    public String tab  = "";
    public String xingyan = "";

    public GiftBroadcastInfo2Years(int mtype) {
        super(mtype);
    }

    @Override
    public void loadData(JSONObject json) {
        // Runs the parent parse first, so this method only adds the extra fields on top of it.
        super.loadData(json);
        try {
            JSONObject jcontent = json.optJSONObject("content");
            if (jcontent != null) {
                x = jcontent.optString("x");
                y = jcontent.optString("y");
                tab = jcontent.optString("tab");
                // Falls back to the "xinyan" key when "xingyan" is absent, and to "" when neither
                // exists.
                xingyan = jcontent.optString("xingyan", jcontent.optString("xinyan"));
            }
        } catch (Exception e){

        }
    }

}
