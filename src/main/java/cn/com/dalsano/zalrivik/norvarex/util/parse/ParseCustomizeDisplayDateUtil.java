/*
 * Builds a list of display date windows from a JSON array; each window holds a start, an end and a
 * number.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCustomizeDisplayDateUtil implements IParseUtils<JSONArray, List<CustomsizeDisplayDate>> {

    @Override
    public List<CustomsizeDisplayDate> parseData(JSONArray jsonArray) {
        // Returned unchanged for a null or empty array, so the result is never null.
        List<CustomsizeDisplayDate> customsizeDisplayDateList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // Every element must be a JSON object. A null here makes the next line throw, and
                // this method does not catch it.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CustomsizeDisplayDate customsizeDisplayDate = new CustomsizeDisplayDate();
                // For example, {"start":100,"end":200,"num":3} gives start 100, end 200 and number
                // 3; missing keys give 0.
                customsizeDisplayDate.setStart(jsonObject.optLong("start"));
                customsizeDisplayDate.setEnd(jsonObject.optLong("end"));
                customsizeDisplayDate.setNumber(jsonObject.optInt("num"));
                customsizeDisplayDateList.add(customsizeDisplayDate);
            }

        }
        return customsizeDisplayDateList;
    }
}
