/*
 * Turns a JSON array of anchor result objects into a list of AnchorResultBean, one bean per
 * element, in array order. Each element is read with opt getters, so a missing key gives an empty
 * string, 0 or false. Nested arrays such as the text list, vote options, buttons, descriptions and
 * pictures go to their own parsers. Errors inside one element are caught in parseResult, so a bad
 * element yields a partly filled bean instead of cutting the list short.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAnchorResultUtil implements IParseUtils<JSONArray, List<AnchorResultBean>> {

    /**
     * Protected, so instances are made from this package, as ParseAnchorUtil does, or from
     * subclasses.
     */
    protected ParseAnchorResultUtil() {
    }

    @Override
    public List<AnchorResultBean> parseData(JSONArray jsonArray) {
        // A null array returns null, not an empty list, so callers must check for null.
        List<AnchorResultBean> anchorResultBeanList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            anchorResultBeanList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // A non-object element gives null here. parseResult then fails on its first read,
                // catches the error and still returns a bean, so the list length always matches
                // the array length.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AnchorResultBean anchorResultBean = parseResult(jsonObject);
                anchorResultBeanList.add(anchorResultBean);
            }
        }
        return anchorResultBeanList;
    }

    /**
     * 解析主播打点result数据
     */
    private AnchorResultBean parseResult(JSONObject jsonObject) {
        // The bean is created before the try, so when a read fails the fields set before the
        // failure are kept and the partial bean is returned.
        AnchorResultBean anchorResultBean = new AnchorResultBean();
        try {
            anchorResultBean.setId(jsonObject.optString("_id"));
            anchorResultBean.setTitle(jsonObject.optString("title"));
            anchorResultBean.setUserId(jsonObject.optString("user"));
            anchorResultBean.setPlatformId(jsonObject.optString("platformId"));
            anchorResultBean.setType(jsonObject.optString("__t"));
            anchorResultBean.setStyle(jsonObject.optInt("style"));
            anchorResultBean.setTextList(ParseTextListUtil.parseTextLists(jsonObject.optJSONArray("textList")));
            anchorResultBean.setInSetting(jsonObject.optBoolean("inSetting"));
            /**
             * 图片
             */
            anchorResultBean.setPic(jsonObject.optString("pic"));
            /**
             * 详情链接
             */
            anchorResultBean.setUrl(jsonObject.optString("url"));
            /**
             * 图片轮播
             */
            anchorResultBean.setPics((new ParseStrs()).parseData(jsonObject.optJSONArray("pic")));

            /**
             * 首页图片
             */
            anchorResultBean.setTitlePic(jsonObject.optString("titlePic"));

            /**
             * vote
             */
            anchorResultBean.setVoteType(jsonObject.optInt("qoptionsType"));
            // A missing "qoptions" array passes null to ParseQoptionsUtil; what comes back then
            // depends on that parser.
            anchorResultBean.setVoteList((new ParseQoptionsUtil()).parseData(jsonObject.optJSONArray("qoptions")));
            anchorResultBean.setVoteRepeat(jsonObject.optBoolean("voteRepeat"));
            anchorResultBean.setMultiple(jsonObject.optInt("multiple"));
            anchorResultBean.setStyle(jsonObject.optInt("style"));

            // Buttons and descriptions use the package parsers, which return null for a missing
            // array.
            anchorResultBean.setBtnBeanList((new ParseBtnBeanUtil()).parseData(jsonObject.optJSONArray("btn")));
            anchorResultBean.setDescList((new ParseDescBeanUtil()).parseData(jsonObject.optJSONArray("desc")));
            // A missing "display" key gives a display type of 0.
            anchorResultBean.setDisplayType(jsonObject.optInt("display"));
        } catch (Exception e) {
            e.printStackTrace();
            // Logs a fixed message through LogUtil after printing the stack trace, then falls
            // through to return the partial bean.
            LogUtil.error("\u4e3b\u64ad\u6253\u70b9\u6570\u636e\u89e3\u6790\u51fa\u9519");
        }
        return anchorResultBean;
    }
}
