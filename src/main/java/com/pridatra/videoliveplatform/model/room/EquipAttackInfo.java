/*
 * Fills an equipment-attack event from an org.json object: the target room comes from its "to"
 * object, and the sender, the source room and the equipment come from its "content" object.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class EquipAttackInfo {

    public String toroom = "0";
    public String fromuser = "";
    public int fromroom = 1;
    public String equip = "";

    public void loadData(JSONObject data) {
        try {
            JSONObject to = data.optJSONObject("to");
            if (to != null)
                toroom = to.optString("toroom");
            JSONObject jsoncontent = data.optJSONObject("content");
            if (jsoncontent != null) {
                fromuser = jsoncontent.optString("fromuser");
                // The default of 1 for fromroom survives only when "content" is absent; otherwise
                // this parse, with 0 as its fallback, replaces it. The empty catch keeps whatever
                // fields were already set.
                fromroom = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("fromroom"), 0);
                equip = jsoncontent.optString("equip");
            }
        } catch (Exception e) {

        }
    }

}
