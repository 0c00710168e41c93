/*
 * Applies a change message from an org.json object: five string fields through optString, then
 * four nested beans from JingCaiList.QuizBean. Each bean is loaded from its sub-object only when
 * that key is present. A null argument returns early and every field keeps its value.
 */
package com.pridatra.videoliveplatform.model.room;

import com.pridatra.videoliveplatform.pgc.common.danmu.content.JsonContentLoader;

import org.json.JSONObject;

public class JingCaiChangedInfo implements JsonContentLoader {
    public String extra = "";
    public String id = "";
    public JingCaiList.QuizBean.MostusrBean mostusr = new JingCaiList.QuizBean.MostusrBean();
    /**
     * pnum and total share the PnumBean type but are separate instances.
     */
    public JingCaiList.QuizBean.PnumBean pnum = new JingCaiList.QuizBean.PnumBean();
    public String progress = "";
    public JingCaiList.QuizBean.RatioBean ratio = new JingCaiList.QuizBean.RatioBean();
    public String time = "";
    public JingCaiList.QuizBean.PnumBean total = new JingCaiList.QuizBean.PnumBean();
    public String winner = "";

    @Override
    public void loadData(JSONObject jsonContent) {
        if (jsonContent == null) {
            return;
        }
        try {
            // optString gives "" for a missing key, overwriting any earlier value with an empty
            // string.
            extra = jsonContent.optString("extra");
            id = jsonContent.optString("id");
            progress = jsonContent.optString("progress");
            time = jsonContent.optString("time");
            winner = jsonContent.optString("winner");

            if (jsonContent.has("mostusr")) {
                // getJSONObject throws when the value is not an object, such as null or a string;
                // the catch then ends loading, so the beans after it are left untouched.
                mostusr.loadData(jsonContent.getJSONObject("mostusr"));
            }

            if (jsonContent.has("pnum")) {
                pnum.loadData(jsonContent.getJSONObject("pnum"));
            }

            if (jsonContent.has("ratio")) {
                ratio.loadData(jsonContent.getJSONObject("ratio"));
            }

            if (jsonContent.has("total")) {
                total.loadData(jsonContent.getJSONObject("total"));
            }

        } catch (Exception e) {

        }

    }
}
