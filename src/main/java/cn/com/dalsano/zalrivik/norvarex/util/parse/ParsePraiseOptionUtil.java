/*
 * Converts a JSON array of praise options into MissionPraiseOptionBean objects, each with a
 * picture, a doBlame flag and its position in the array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParsePraiseOptionUtil {
    public Object parseData(Object optionArray) {
        return parseData((JSONArray) optionArray);
    }

    /**
     * Protected, so only classes in this package or subclasses can create instances.
     */
    protected ParsePraiseOptionUtil() {
    }


    private MissionPraiseOptionBean parseOption(JSONObject jsonObject) {
        MissionPraiseOptionBean messageBean = new MissionPraiseOptionBean();
        try {
            messageBean.setPic(jsonObject.optString("pic"));
            messageBean.setDoBlame(jsonObject.optBoolean("doBlame"));
        } catch (Exception e) {
        }
        return messageBean;
    }

    public List<MissionPraiseOptionBean> parseData(JSONArray optionArray) {
        List<MissionPraiseOptionBean> optionList = new ArrayList<>();
        // A null optionArray throws at length() and the method returns an empty list.
        try {
            int length = optionArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject returns null for a non-object element. parseOption then swallows
                // the NullPointerException and returns a default bean, so the list length still
                // matches the array length.
                JSONObject jsonObject = optionArray.optJSONObject(i);
                MissionPraiseOptionBean messageBean = parseOption(jsonObject);
                // The index is the array position: the third element gets 2, even when that
                // element was not an object.
                messageBean.setIndex(i);
                optionList.add(messageBean);
            }
        } catch (Exception e) {
        }
        return optionList;
    }
}
