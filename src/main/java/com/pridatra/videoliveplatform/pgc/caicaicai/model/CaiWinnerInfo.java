/*
 * Describes a winner announcement: a total, two timing values and a list of winners, all loaded
 * from an org.json object. loadData reads the scalars with optLong, which gives 0 when a key is
 * absent. It then turns each entry of the "users" array into a WinnerInfo through fillFrom, in
 * array order.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class CaiWinnerInfo implements IParserDataObject {

    public long total = 0;
    public long show_time = 0;
    public long display_time = 0;
    /**
     * loadData appends without clearing, so a second load on the same instance keeps the earlier
     * winners.
     */
    public List<WinnerInfo> winnerList = new ArrayList<>();

    @Override
    public void loadData(JSONObject jsonContent) {
        total = jsonContent.optLong("total");
        show_time = jsonContent.optLong("show_time");
        display_time = jsonContent.optLong("display_time");
        JSONArray array = jsonContent.optJSONArray("users");
        // A missing or empty "users" array leaves winnerList unchanged.
        if(array != null && array.length() > 0) {
            for(int i = 0; i < array.length(); i++) {
                // Each entry must be a JSON object, because optJSONObject returns null otherwise
                // and fillFrom then calls a method on that null.
                JSONObject arrObj = array.optJSONObject(i);
                WinnerInfo winner = new WinnerInfo();
                winner.fillFrom(arrObj);
                winnerList.add(winner);
            }
        }
    }

    @Override
    public String toString() {
        return "CaiWinnerInfo{" +
                "total='" + total + '\'' +
                ", show_time='" + show_time + '\'' +
                ", winnerList=" + winnerList +
                '}';
    }


    public static class WinnerInfo {
        public String uid = "";
        public String nick_name = "";
        public String avatar = "";
        public String prize = "";
        public String prize_format = "";

        /**
         * Missing keys give empty strings through optString, so no field becomes null for an
         * absent key.
         */
        public void fillFrom(JSONObject jsonContent) {
            uid = jsonContent.optString("uid");
            nick_name = jsonContent.optString("nick_name");
            avatar = jsonContent.optString("avatar");
            prize = jsonContent.optString("prize");
            prize_format = jsonContent.optString("prize_format");
        }

        @Override
        public String toString() {
            return "WinnerInfo{" +
                    "uid='" + uid + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", prize='" + prize + '\'' +
                    ", prize_format='" + prize_format + '\'' +
                    '}';
        }
    }

}
