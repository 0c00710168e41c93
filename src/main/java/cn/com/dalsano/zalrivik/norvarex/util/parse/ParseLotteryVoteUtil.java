/*
 * Copies a vote ad object into a LotteryVoteBean: id, type, distribution mode, two monitor lists,
 * vote options, and display and behavior settings such as style, title, pictures, URL, multiple
 * and repeat voting.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;

import org.json.JSONObject;

public class ParseLotteryVoteUtil implements IParseUtils<JSONObject, LotteryVoteBean> {

    @Override
    public LotteryVoteBean parseData(JSONObject jsonObject) {
        LotteryVoteBean lotteryVoteBean = new LotteryVoteBean();
        // Null input throws on the first read and the catch returns an empty bean. Any later
        // failure keeps the fields assigned before it.
        try {
            lotteryVoteBean.id = jsonObject.optString("_id");
            lotteryVoteBean.type = jsonObject.optString("__t");
            lotteryVoteBean.distributionMode = jsonObject.optString("distributionMode");

            /**
             * monitors
             */
            lotteryVoteBean.monitorUrl = ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("monitorUrl"));
            // A missing array is passed to ParseMonitorUtil as null.
            lotteryVoteBean.votePicMonitorUrl = ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("votePicMonitorUrl"));


            // A missing "multiple" gives 0.
            lotteryVoteBean.multiple = jsonObject.optInt("multiple");

            // A missing "qoptions" passes null to ParseQoptionsUtil.
            lotteryVoteBean.qoptions = (new ParseQoptionsUtil()).parseData(jsonObject.optJSONArray("qoptions"));

            lotteryVoteBean.qoptionsType = jsonObject.optInt("qoptionsType");
            lotteryVoteBean.specifyIdx = jsonObject.optInt("specifyIdx");
            lotteryVoteBean.style = jsonObject.optInt("style");
            lotteryVoteBean.title = jsonObject.optString("title");
            lotteryVoteBean.titlePic = jsonObject.optString("titlePic");
            lotteryVoteBean.upPlace = jsonObject.optInt("upPlace");

            lotteryVoteBean.url = jsonObject.optString("url");
            lotteryVoteBean.votePic = jsonObject.optString("votePic");

            // A missing "voteRepeat" reads as false.
            lotteryVoteBean.voteRepeat = jsonObject.optBoolean("voteRepeat");
        } catch (Exception e) {
        }
        return lotteryVoteBean;
    }
}
