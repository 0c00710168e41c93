/*
 * Holds a winners announcement loaded from an org.json object: the prize texts, the total, a
 * display duration, and one WinnerUser for each object in the "users" array. Winners are appended
 * in array order.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class WinnerInfo implements IParserDataObject {

    /**
     * A single default serves both as the initial showTime and as the fallback when "showtime" is
     * missing.
     */
    private final int defaultShowTime = 10;
    public String prize = "";
    public String prizeFormat = "";
    public long total = 0;
    public int showTime = defaultShowTime;
    public List<WinnerUser> users = new ArrayList<WinnerUser>();

    @Override
    public String toString() {
        // The rendered list starts with a "WinnerUser" label followed by each entry.
        StringBuilder str_users = new StringBuilder("WinnerUser");
        for (WinnerUser item : users) {
            str_users.append(" " + item.toString());
        }
        return "HQWinnerInfo{" +
                "default_shjowtime=" + defaultShowTime +
                ", prize='" + prize + '\'' +
                ", prizeFormat='" + prizeFormat + '\'' +
                ", total=" + total +
                ", showtime=" + showTime +
                ", users=" + str_users +
                '}';
    }

    @Override
    public void loadData(JSONObject jsonContent) {

        prize = jsonContent.optString("prize");
        prizeFormat = jsonContent.optString("prizeFormat");
        // optLong without a default gives 0 when "total" is missing.
        total = jsonContent.optLong("total");
        showTime = jsonContent.optInt("showtime", defaultShowTime);

        JSONArray usersArray = jsonContent.optJSONArray("users");

        if (usersArray != null && usersArray.length() > 0) {

            for (int i = 0; i < usersArray.length(); i++) {
                // optJSONObject returns null for entries that are not objects; those are skipped,
                // so users can end up shorter than the array.
                JSONObject user = usersArray.optJSONObject(i);
                if (user != null) {

                    WinnerUser winnerUser = new WinnerUser();
                    String rid = user.optString("rid");
                    String nickName = user.optString("nickName");
                    String avatar = user.optString("avatar");
                    // These locals share names with the outer fields; only the WinnerUser receives
                    // the per-user values, and the outer prize keeps the top-level value.
                    String prize = user.optString("prize");
                    String prizeFormat = user.optString("prizeFormat");

                    winnerUser.rid = rid;
                    winnerUser.nickName = nickName;
                    winnerUser.avatar = avatar;
                    winnerUser.prize = prize;
                    winnerUser.prizeFormat = prizeFormat;
                    users.add(winnerUser);
                }
            }
        }
    }

    /**
     * A static nested holder, so entries can be created without a WinnerInfo instance.
     */
    public static class WinnerUser {

        public String rid = "";
        public String nickName = "";
        public String avatar = "";
        public String prize = "";
        public String prizeFormat = "";

        @Override
        public String toString() {
            return "{" +
                    "rid='" + rid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", prize='" + prize + '\'' +
                    ", prizeFormat='" + prizeFormat + '\'' +
                    '}';
        }
    }
}
