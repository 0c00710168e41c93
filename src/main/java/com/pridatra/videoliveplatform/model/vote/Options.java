/*
 * Fills seven string fields from a JSON object through optString, which returns numeric values in
 * text form, and falls back to "0" for order and option_count, "-1" for max_count_rid and
 * max_count_num, and "" for the rest when a key is absent. A null object makes the first optString
 * call throw, and the catch then leaves every field null.
 */
package com.pridatra.videoliveplatform.model.vote;

import org.json.JSONObject;

public class Options{

    public String order;
    public String option;
    public String option_count;
    public String max_count_rid;
    public String max_count_nick;
    public String max_count_avatar;
    public String max_count_num;

    public void loadData(JSONObject jsonContent){
        try{
            order = jsonContent.optString("order", "0");
            option = jsonContent.optString("option", "");
            option_count = jsonContent.optString("option_count", "0");
            max_count_rid = jsonContent.optString("max_count_rid", "-1");
            max_count_nick = jsonContent.optString("max_count_nick", "");
            max_count_avatar = jsonContent.optString("max_count_avatar", "");
            max_count_num = jsonContent.optString("max_count_num", "-1");
        }catch(Exception e){
            
        }
    }
}
