/*
 * Copies to.toroom and the rid, text, color and position of the content part into public fields. A
 * null argument is caught, leaving every field unchanged.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class CommonNoticeInfo {
    public String toRoom = "";
    public String rid = "";
    public String text = "";
    public String color = "";
    public int position = 1;//1:公屏下，2：公屏上

    public void loadData(JSONObject jsonData) {
        try {
            JSONObject jsonto = jsonData.optJSONObject("to");
            if (jsonto != null) {
                toRoom = jsonto.optString("toroom");
            }
            JSONObject jsoncontent = jsonData.optJSONObject("content");
            if (jsoncontent != null) {
                rid = jsoncontent.optString("rid");
                text = jsoncontent.optString("text");
                color = jsoncontent.optString("color");
                // A missing or non-numeric position falls back to 1, the same value the field
                // starts with. Missing text keys become "".
                position = jsoncontent.optInt("position", 1);
            }
        } catch (Exception e) {

        }
    }
}
