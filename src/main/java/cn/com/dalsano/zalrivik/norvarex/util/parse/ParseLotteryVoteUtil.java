package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;

import org.json.JSONObject;

public class ParseLotteryVoteUtil implements IParseUtils<JSONObject, LotteryVoteBean> {

    @Override
    public LotteryVoteBean parseData(JSONObject jsonObject) {
        LotteryVoteBean lotteryVoteBean = new LotteryVoteBean();
        try {
            lotteryVoteBean.setId(jsonObject.optString("_id"));
            lotteryVoteBean.setType(jsonObject.optString("__t"));
            lotteryVoteBean.setDistributionMode(jsonObject.optString("distributionMode"));

            /**
             * monitors
             */
            lotteryVoteBean.setMonitorUrl(ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("monitorUrl")));
            // Two monitor lists are kept apart. "monitorUrl" holds the general monitors and
            // "votePicMonitorUrl" holds those for the vote picture.
            lotteryVoteBean.setVotePicMonitorUrl(ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("votePicMonitorUrl")));


            lotteryVoteBean.setMultiple(jsonObject.optInt("multiple"));

            // The options use the same ParseQoptionsUtil as the anchor and vote-result parsers, so
            // all of them share one option format.
            lotteryVoteBean.setQoptions((new ParseQoptionsUtil()).parseData(jsonObject.optJSONArray("qoptions")));

            lotteryVoteBean.setQoptionsType(jsonObject.optInt("qoptionsType"));
            lotteryVoteBean.setSpecifyIdx(jsonObject.optInt("specifyIdx"));
            lotteryVoteBean.setStyle(jsonObject.optInt("style"));
            lotteryVoteBean.setTitle(jsonObject.optString("title"));
            lotteryVoteBean.setTitlePic(jsonObject.optString("titlePic"));
            lotteryVoteBean.setUpPlace(jsonObject.optInt("upPlace"));

            lotteryVoteBean.setUrl(jsonObject.optString("url"));
            lotteryVoteBean.setVotePic(jsonObject.optString("votePic"));

            lotteryVoteBean.setVoteRepeat(jsonObject.optBoolean("voteRepeat"));
        } catch (Exception e) {
        }
        return lotteryVoteBean;
    }
}
