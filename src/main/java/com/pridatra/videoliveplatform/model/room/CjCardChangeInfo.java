/*
 * Copies from.rid, to.toroom and the content fields of a change payload into flat public fields.
 * Numeric content values are read as text and passed to NumberFormatUtils.parseLongOrDefault with
 * 0 as the default. A null argument, or any failure outside the rank step, is caught. Values set
 * before the failure are kept.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class CjCardChangeInfo {

    /**
     * hostrid comes from from.rid, while userrid comes from content.rid.
     */
    public String hostrid = "";
    public String toroom = "";
    public String userrid = "";
    public long score = 0;
    public long prev_score = 0;
    public String rank_s = "";
    public long rank_n = 0;
    public long duration = 0;
    public long status = 0;

    public void loadData(JSONObject jsonData){
        try {
            JSONObject jsonfrom = jsonData.optJSONObject("from");
            if(jsonfrom != null) {
                hostrid = jsonfrom.optString("rid");
            }
            JSONObject jsonto = jsonData.optJSONObject("to");
            if(jsonto != null) {
                toroom = jsonto.optString("toroom");
            }

            JSONObject jsonContent = jsonData.optJSONObject("content");
            if(jsonContent != null) {
                userrid = jsonContent.optString("rid");
                score = NumberFormatUtils.parseLongOrDefault(jsonContent.optString("score"), 0);
                prev_score = NumberFormatUtils.parseLongOrDefault(jsonContent.optString("prev_score"), 0);
                // rank is stored twice: as raw text in rank_s and as a number in rank_n. Its own
                // try lets duration and status still load if the numeric step throws.
                rank_s = jsonContent.optString("rank");
                try {
                    rank_n = NumberFormatUtils.parseLongOrDefault(jsonContent.optString("rank"), 0);
                } catch (Exception e){}

                duration = NumberFormatUtils.parseLongOrDefault(jsonContent.optString("duration"), 0);
                status = NumberFormatUtils.parseLongOrDefault(jsonContent.optString("status"), 0);
            }
        } catch (Exception e) {
        }
    }
}
