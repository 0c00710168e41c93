/*
 * Fills a world-message record from an org.json object: loadData copies type, message text, url,
 * style and the jump type and value. Each field starts as "" and is overwritten only when its key
 * is present.
 */
package com.pridatra.videoliveplatform.model.chat;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class WorldMessage implements IParserDataObject {

    public String type = "";
    public String custommsg = "";
    public String url = "";
    public String style = "";
    public String jumpType = ""; // 跳转类型
    public String jumpValue = "";  // 跳转值

    @Override
    public void loadData(JSONObject json) {
        // If json is null, the first has call throws a NullPointerException that the catch
        // swallows, so every field keeps its "" default.
        try{
            // The has check means an absent key keeps whatever value the field already held, so
            // calling loadData twice merges the two objects rather than resetting fields.
            if (json.has("type")) {
                this.type = json.optString("type","");
            }

            if (json.has("custommsg")) {
                this.custommsg = json.optString("custommsg","");
            }

            if (json.has("url")) {
                this.url = json.optString("url","");
            }

            if (json.has("style")) {
                this.style = json.optString("style","");
            }
            if (json.has("jumpType")) {
                this.jumpType = json.optString("jumpType","");
            }
            if (json.has("jumpValue")) {
                this.jumpValue = json.optString("jumpValue","");
            }

        }catch (Exception e){

        }

    }

}
