/*
 * Copies thirteen string fields from a JSON object, then builds an OptionsBean from its "options"
 * child, which fills two Options from the keys "1" and "2". Missing string keys become empty
 * strings, since optString without a default returns "". A null argument skips all work, so every
 * field, including options, stays null.
 */
package com.pridatra.videoliveplatform.model.vote;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ResultBean{

    public String vote_id;
    public String host_rid;
    public String host_nick;
    public String room_id;
    public String theme;
    public String expire;
    public String show_type;
    public String vote_remain_time;
    public String show_remain_time;
    public String option_total;
    public String vote_end_time;
    public String show_end_time;
    public String win_order;
    public OptionsBean options;

    public void loadData(JSONObject jsonContent){
        if(jsonContent != null){
            try{
                vote_id = jsonContent.optString("vote_id");
                host_rid = jsonContent.optString("host_rid");
                host_nick = jsonContent.optString("host_nick");
                room_id = jsonContent.optString("room_id");
                theme = jsonContent.optString("theme");
                expire = jsonContent.optString("expire");
                show_type = jsonContent.optString("show_type");
                vote_remain_time = jsonContent.optString("vote_remain_time");
                show_remain_time = jsonContent.optString("show_remain_time");
                option_total = jsonContent.optString("option_total");
                vote_end_time = jsonContent.optString("vote_end_time");
                show_end_time = jsonContent.optString("show_end_time");
                win_order = jsonContent.optString("win_order");
                // If "options" is absent, optJSONObject gives null and both Options objects still
                // exist but keep null fields, because Options.loadData catches the exception from
                // the null object itself.
                options = new OptionsBean();
                options.loadData(jsonContent.optJSONObject("options"));
            }catch(Exception e){
                
            }
        }
    }


    /**
     * The SerializedName keys "1" and "2" are the same keys loadData reads, so Gson mapping and
     * manual loading fill the same two fields.
     */
    public class OptionsBean{

        @SerializedName("1")
        public Options options1;
        
        @SerializedName("2")
        public Options options2;

        public void loadData(JSONObject jsonContent){
            try{
                options1 = new Options();
                options2 = new Options();
                options1.loadData(jsonContent.optJSONObject("1"));
                options2.loadData(jsonContent.optJSONObject("2"));
            }catch(Exception e){
                
            }
        }

    }
}
