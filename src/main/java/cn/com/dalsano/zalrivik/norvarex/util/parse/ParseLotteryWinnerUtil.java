/*
 * Maps an array of participant objects to LotteryWinnerBean entries, copying each participant's id
 * and name.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseLotteryWinnerUtil implements IParseUtils<JSONArray, List<LotteryWinnerBean>> {

    private LotteryWinnerBean parseWinner(JSONObject jsonObject) {
        LotteryWinnerBean lotteryWinnerBean = new LotteryWinnerBean();
        try {
            // The "participantId" and "participantName" keys fill the bean's user id and user
            // name.
            lotteryWinnerBean.setUserId(jsonObject.optString("participantId"));
            lotteryWinnerBean.setUserName(jsonObject.optString("participantName"));
        } catch (Exception e) {

        }
        return lotteryWinnerBean;
    }

    @Override
    public List<LotteryWinnerBean> parseData(JSONArray jsonArray) {
        List<LotteryWinnerBean> lotteryWinnerBeanList = new ArrayList<>();
        try {
            // A null array throws here and the catch returns the empty list.
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // A non-object element throws. Since the catch is outside the loop, the winners
                // parsed before it are kept and the rest are skipped.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                lotteryWinnerBeanList.add(parseWinner(jsonObject));
            }
        } catch (Exception e) {
        }

        return lotteryWinnerBeanList;
    }
}
