package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;

import org.json.JSONObject;

public class ParseLotteryDgBeanUtil implements IParseUtils<JSONObject, LotteryDgBean> {

    @Override
    public LotteryDgBean parseData(JSONObject jsonObject) {
        LotteryDgBean lotteryDgBean = new LotteryDgBean();
        try {
            lotteryDgBean.setTitle(jsonObject.optString("title"));
            lotteryDgBean.setDesc(jsonObject.optString("description"));
            lotteryDgBean.setAmount(jsonObject.optInt("amount"));
            lotteryDgBean.setPrizes((new ParseStrs()).parseData(jsonObject.optJSONArray("prize")));
            lotteryDgBean.setVoteBean((new ParseLotteryVoteUtil()).parseData(jsonObject.optJSONObject("voteAds")));
        } catch (Exception e) {
        }
        return lotteryDgBean;
    }
}
