/*
 * Maps a JSON array of description objects to DescBean entries holding a URL and content.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.DescBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseDescBeanUtil implements IParseUtils<JSONArray, List<DescBean>> {

    protected ParseDescBeanUtil() {
    }

    @Override
    public List<DescBean> parseData(JSONArray jsonArray) {
        // Stays null when the array is null, so a missing "desc" array reaches callers as null.
        List<DescBean> descBeanList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            descBeanList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                // parseDesc has neither a null check nor a try, so a non-object element throws a
                // NullPointerException out of parseData.
                DescBean descBean = parseDesc(item);
                descBeanList.add(descBean);
            }
        }
        return descBeanList;
    }

    /**
     * 解析 result 中的 desc
     */
    private DescBean parseDesc(JSONObject jsonObject) {
        DescBean descBean = new DescBean();
        descBean.setUrl(jsonObject.optString("url"));
        descBean.setContent(jsonObject.optString("content"));
        return descBean;
    }
}
