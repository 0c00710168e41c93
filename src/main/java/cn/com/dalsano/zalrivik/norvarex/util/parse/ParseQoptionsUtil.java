/*
 * Converts a JSON array of option objects into QoptionsBean items with count, realCount, id, title
 * and pic. Each item is stamped with its array position in pos. A null or empty array gives an
 * empty list. A non-object element still yields a bean with default fields, so positions stay
 * aligned with the array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseQoptionsUtil {
    public static List<QoptionsBean> parseData(JSONArray jsonArray) {
        List<QoptionsBean> qoptionsBeans = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                QoptionsBean qoption = parseQoption(jsonArray.optJSONObject(i));
                // pos is the zero-based array index, so the third option has pos 2 whether or not
                // its element parsed.
                qoption.pos = i;
                qoptionsBeans.add(qoption);
            }
        }
        return qoptionsBeans;
    }

    private static QoptionsBean parseQoption(JSONObject jsonObject) {
        QoptionsBean qoptionsBean = new QoptionsBean();
        if (jsonObject != null) {
            try {
                qoptionsBean.count = jsonObject.optInt("count");
                qoptionsBean.realCount = jsonObject.optInt("realCount");
                qoptionsBean.id = jsonObject.optString("_id");
                qoptionsBean.title = jsonObject.optString("title");
                qoptionsBean.pic = jsonObject.optString("pic");
            } catch (Exception e) {

            }
        }
        return qoptionsBean;
    }
}
