/*
 * Parses lottery messages and vote results from JSON strings. parseData reads an array of
 * messages, and each one goes through parseLotteryMsg, which hands the "dg" object and "winner"
 * array to the two parsers held in fields. The two vote methods read an id and vote options,
 * either from inside a "msg" wrapper or from the top level.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseLotteryMsgBeanUtil implements IParseUtils<String, List<LotteryMsgBean>> {

    /**
     * These nested parsers are created once per instance and reused for every message.
     */
    private ParseLotteryDgBeanUtil parseDg = new ParseLotteryDgBeanUtil();
    private ParseLotteryWinnerUtil parseWinner = new ParseLotteryWinnerUtil();

    @Override
    public List<LotteryMsgBean> parseData(String content) {
        List<LotteryMsgBean> lotteryMsgBeanList = new ArrayList<>();
        try {
            // Invalid JSON throws here and the method returns the empty list.
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws on a non-object element. The catch sits outside the
                    // loop, so parsing stops there: for [obj, 5, obj] the list holds one message.
                    lotteryMsgBeanList.add(parseLotteryMsg(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
        return lotteryMsgBeanList;
    }

    protected LotteryMsgBean parseLotteryMsg(JSONObject msgObject) {
        LotteryMsgBean lotteryMsgBean = new LotteryMsgBean();
        try {
            lotteryMsgBean.id = msgObject.optString("_id");
            lotteryMsgBean.setX(msgObject.optString("x"));
            lotteryMsgBean.setY(msgObject.optString("y"));
            lotteryMsgBean.setWidth(msgObject.optString("width"));
            lotteryMsgBean.setHeight(msgObject.optString("height"));
            // A missing "dg" passes null, which the dg parser turns into an empty bean.
            lotteryMsgBean.dg = parseDg.parseData(msgObject.optJSONObject("dg"));
            lotteryMsgBean.type = msgObject.optString("type");
            lotteryMsgBean.isComplete = msgObject.optBoolean("isComplete");
            // A missing "winner" array passes null, and the winner parser returns an empty list.
            lotteryMsgBean.winners = parseWinner.parseData(msgObject.optJSONArray("winner"));
            lotteryMsgBean.android = msgObject.optBoolean("android");
            lotteryMsgBean.action = msgObject.optInt("action");
            lotteryMsgBean.release = msgObject.optLong("release");
            lotteryMsgBean.setScreenType(msgObject.optInt("screenType"));
            lotteryMsgBean.rooms = msgObject.optString("rooms");
            // Times such as release and lotteryTime are read as long and default to 0.
            lotteryMsgBean.lotteryTime = msgObject.optLong("lotteryTime");
        } catch (Exception e) {
        }
        return lotteryMsgBean;
    }

    /**
     * Expects the vote data inside a "msg" object. The catch covers only JSONException, so a
     * missing "msg" leads to a NullPointerException on the next line that reaches the caller.
     */
    public LotteryVoteResultBean parseVoteMsgResule(String info) {
        LotteryVoteResultBean votableQuestionBean = new LotteryVoteResultBean();
        try {
            JSONObject msgJson = new JSONObject(info);
            JSONObject resultJson = msgJson.optJSONObject("msg");
            votableQuestionBean.id = resultJson.optString("_id");
            votableQuestionBean.qoptions = (new ParseQoptionsUtil()).parseData(resultJson.optJSONArray("qoptions"));
        } catch (JSONException e) {

        }
        return votableQuestionBean;
    }

    /**
     * Reads the same fields from the top level. If "qoptions" is missing, getJSONArray throws, and
     * the bean keeps its id while its options stay unset.
     */
    public LotteryVoteResultBean parseVoteResult(String jsonString) {
        LotteryVoteResultBean votableQuestionBean = new LotteryVoteResultBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            votableQuestionBean.id = jsonObject.optString("_id");
            votableQuestionBean.qoptions = (new ParseQoptionsUtil()).parseData(jsonObject.getJSONArray("qoptions"));
        } catch (JSONException e) {
        }
        return votableQuestionBean;
    }
}
