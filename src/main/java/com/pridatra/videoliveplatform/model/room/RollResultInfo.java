/*
 * Parses a JSON array of prize entries and builds a readable summary of all of them, which
 * getArrayTips returns. Each entry is written in turn into cate, num, name and unit, so after read
 * those fields hold the last entry. Extra is created empty and read does not fill it.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONArray;
import org.json.JSONObject;

public class RollResultInfo {
    public static final String CATE_CARD = "2";//游戏卡
    public static final String CATE_BAMBOO = "5";
    public static final String CATE_ENTITY = "10";//实物奖品
    public static final String CATE_MALL = "15";

    public Extra extra = new Extra();
    public String num = "";
    public String cate = "";
    public String name = "";
    public String unit = "";

    /**
     * Every element must be a JSONObject. A failed cast or any other exception is caught silently,
     * and the buffer keeps whatever was appended before it. A null array leaves the previous
     * buffer as it was.
     */
    public void read(JSONArray jsonArray) {
        try {
            if (jsonArray != null) {
                // The buffer is replaced on each call, so calling read again does not add to the
                // old summary.
                totalGiftStringBuffer = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    cate = obj.optString("cate");
                    num = obj.optString("num");
                    name = obj.optString("name");
                    unit = obj.optString("unit");
                    // For example, entries {name A, num 2} and {name B, num 1} give "A x 2、B x 1".
                    // The separator goes only between entries.
                    totalGiftStringBuffer.append(name).append(" ").append("x").append(" ").append(num);
                    if (i != jsonArray.length() - 1)
                        totalGiftStringBuffer.append("、");
                }
            }

        } catch (Exception e) {

        }
    }

    public StringBuffer totalGiftStringBuffer;

    public String getArrayTips() {
        // Returns "" until a read with a non-null array has run.
        return totalGiftStringBuffer != null ? totalGiftStringBuffer.toString() : "";
    }

    public static class Extra {
        public String cardno;
        public String cardpwd;

    }

}
