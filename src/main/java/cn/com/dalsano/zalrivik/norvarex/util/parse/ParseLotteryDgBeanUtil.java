/*
 * Fills a LotteryDgBean from one JSON object: title, description, amount, a prize string list and
 * a nested vote object.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;

import org.json.JSONObject;

public class ParseLotteryDgBeanUtil implements IParseUtils<JSONObject, LotteryDgBean> {

    @Override
    public LotteryDgBean parseData(JSONObject jsonObject) {
        LotteryDgBean lotteryDgBean = new LotteryDgBean();
        // A null object, which can arrive from ParseLotteryMsgBeanUtil when "dg" is missing,
        // throws on the first read; the catch returns an empty bean.
        try {
            lotteryDgBean.title = jsonObject.optString("title");
            lotteryDgBean.desc = jsonObject.optString("description");
            lotteryDgBean.amount = jsonObject.optInt("amount");
            lotteryDgBean.prizes = (new ParseStrs()).parseData(jsonObject.optJSONArray("prize"));
            // When "voteAds" is missing, null is passed on and ParseLotteryVoteUtil returns an
            // empty vote bean.
            lotteryDgBean.voteBean = (new ParseLotteryVoteUtil()).parseData(jsonObject.optJSONObject("voteAds"));
        } catch (Exception e) {
        }
        return lotteryDgBean;
    }
}
