/*
 * Parses a JSON string into an AnchorBean holding paging numbers and a result list, and delegates
 * the list to ParseAnchorResultUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;

import org.json.JSONObject;

public class ParseAnchorUtil implements IParseUtils<String, AnchorBean> {

    @Override
    public AnchorBean parseData(String s) {
        AnchorBean anchorBean = new AnchorBean();
        try {
            // Malformed JSON throws here and is caught, so the caller gets a bean with no fields
            // set.
            JSONObject jsonObject = new JSONObject(s);
            anchorBean.setId(jsonObject.optString("_id"));
            anchorBean.setPageNum(jsonObject.optInt("pn"));
            anchorBean.setPageSize(jsonObject.optInt("ps"));
            anchorBean.setTotalNum(jsonObject.optInt("count"));
            // A missing "result" array leaves the result list null.
            anchorBean.setResult((new ParseAnchorResultUtil()).parseData(jsonObject.optJSONArray("result")));
        } catch (Exception e) {
        }
        return anchorBean;
    }
}
