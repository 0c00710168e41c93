/*
 * Converts lottery-related JSON strings into beans: a typed lottery message, a list of lottery
 * messages, and vote results read either from a nested "msg" object or from the top level. Each
 * public method parses the string and then passes objects down a chain of private helpers for the
 * message, dialog, prizes, vote and winners. Each helper catches its own exceptions and returns a
 * default or partly filled result. Question options and monitor URLs are delegated to
 * ParseQoptionsUtil and ParseMonitorUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseLotteryUtil {


    /**
     * Only JSONException is caught here. A missing "msg" key passes null to parseLotteryMsg, which
     * then returns a default LotteryMsgBean.
     */
    public static LotteryBean parseData(String message) {
        LotteryBean lotteryBean = new LotteryBean();
        try {
            JSONObject jsonObj = new JSONObject(message);
            lotteryBean.type = jsonObj.optString("type");
            lotteryBean.msgBean = parseLotteryMsg(jsonObj.optJSONObject("msg"));
        } catch (JSONException e) {

        }
        return lotteryBean;
    }


    /**
     * Expects the message to be a JSON array. getJSONObject throws on a non-object element, which
     * ends the loop in the catch, so the list keeps the messages parsed before that element.
     */
    public static List<LotteryMsgBean> parseLotteryMsgList(String message) {

        List<LotteryMsgBean> list = new ArrayList<LotteryMsgBean>();
        try {
            JSONArray jsonArray = new JSONArray(message);
            if (jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    LotteryMsgBean msg = parseLotteryMsg(jsonObj);
                    list.add(msg);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }


    /**
     * Reads "_id" and "qoptions" from the "msg" object nested in the message. parseVoteResult
     * reads the same keys from the top level instead.
     */
    public static LotteryVoteResultBean parseVoteMsgResule(String message) {
        LotteryVoteResultBean voteResultBean = new LotteryVoteResultBean();

        try {
            JSONObject voteJs = new JSONObject(message);
            JSONObject msgObject = voteJs.optJSONObject("msg");
            voteResultBean.id = msgObject.optString("_id");
            voteResultBean.qoptions = ParseQoptionsUtil.parseData(msgObject.optJSONArray("qoptions"));
        } catch (JSONException e) {

        }

        return voteResultBean;
    }

    public static LotteryVoteResultBean parseVoteResult(String message) {
        LotteryVoteResultBean voteResultBean = new LotteryVoteResultBean();
        try {
            JSONObject jsonObject = new JSONObject(message);
            voteResultBean.id = jsonObject.optString("_id");
            voteResultBean.qoptions = ParseQoptionsUtil.parseData(jsonObject.optJSONArray("qoptions"));
        } catch (JSONException e) {

        }
        return voteResultBean;
    }

    /**
     * x, y, width and height are passed to the setters as strings. The "winner" key fills the
     * winners list. A null argument throws on the first read, so every field stays at its default.
     */
    private static LotteryMsgBean parseLotteryMsg(JSONObject jsonObj) {
        LotteryMsgBean msg = new LotteryMsgBean();
        try {

            msg.id = jsonObj.optString("_id");
            msg.setX(jsonObj.optString("x"));
            msg.setY(jsonObj.optString("y"));
            msg.setWidth(jsonObj.optString("width"));
            msg.setHeight(jsonObj.optString("height"));

            msg.dg = parseLotteryDg(jsonObj.optJSONObject("dg"));
            msg.type = jsonObj.optString("type");
            msg.isComplete = jsonObj.optBoolean("isComplete");
            msg.winners = parseLotteryWinnerList(jsonObj.optJSONArray("winner"));
            msg.android = jsonObj.optBoolean("android");
            msg.action = jsonObj.optInt("action");
            msg.release = jsonObj.optLong("release");

            msg.setScreenType(jsonObj.optInt("screenType"));
            msg.rooms = jsonObj.optString("rooms");
            msg.lotteryTime = jsonObj.optLong("lotteryTime");

        } catch (Exception e) {

        }
        return msg;
    }

    /**
     * "description" fills desc and "voteAds" fills voteBean. A missing "voteAds" still yields a
     * default LotteryVoteBean, because parseLotteryVote catches the failure.
     */
    private static LotteryDgBean parseLotteryDg(JSONObject jsonObj) {
        LotteryDgBean dg = new LotteryDgBean();
        try {
            dg.title = jsonObj.optString("title");
            dg.desc = jsonObj.optString("description");
            dg.amount = jsonObj.optInt("amount");
            dg.style = jsonObj.optInt("style");

            dg.prizes = parsePrize(jsonObj.optJSONArray("prize"));
            dg.voteBean = parseLotteryVote(jsonObj.optJSONObject("voteAds"));
        } catch (Exception e) {

        }
        return dg;
    }

    /**
     * Returns null, not an empty array, when the prize array is absent or any element cannot be
     * read, because the failure skips the return inside the try.
     */
    private static String[] parsePrize(JSONArray jsonArray) {
        try {
            String[] prizes = new String[jsonArray.length()];
            for (int i = 0; i < prizes.length; i++) {
                prizes[i] = jsonArray.getString(i);
            }
            return prizes;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * "__t" fills type. A null object leaves every field at its default, since the first read
     * throws inside the try.
     */
    private static LotteryVoteBean parseLotteryVote(JSONObject jsonObj) {
        LotteryVoteBean vote = new LotteryVoteBean();
        try {
            vote.id = jsonObj.optString("_id");
            vote.type = jsonObj.optString("__t");
            vote.distributionMode = jsonObj.optString("distributionMode");
            vote.monitorUrl = ParseMonitorUtil.jsonMonitors(jsonObj.optJSONArray("monitorUrl"));
            vote.votePicMonitorUrl = ParseMonitorUtil.jsonMonitors(jsonObj.optJSONArray("votePicMonitorUrl"));
            vote.multiple = jsonObj.optInt("multiple");

            vote.qoptions = ParseQoptionsUtil.parseData(jsonObj.optJSONArray("qoptions"));
            vote.qoptionsType = jsonObj.optInt("qoptionsType");
            vote.specifyIdx = jsonObj.optInt("specifyIdx");
            vote.style = jsonObj.optInt("style");
            vote.title = jsonObj.optString("title");
            vote.titlePic = jsonObj.optString("titlePic");

            vote.upPlace = jsonObj.optInt("upPlace");
            vote.url = jsonObj.optString("url");
            vote.votePic = jsonObj.optString("votePic");
            vote.voteRepeat = jsonObj.optBoolean("voteRepeat");

        } catch (Exception e) {

        }


        return vote;
    }

    /**
     * Maps "participantId" to userId and "participantName" to userName.
     */
    private static LotteryWinnerBean parseWinner(JSONObject jsonObj) {
        LotteryWinnerBean winneruser = new LotteryWinnerBean();
        try {
            winneruser.userId = jsonObj.optString("participantId");
            winneruser.userName = jsonObj.optString("participantName");
        } catch (Exception e) {

        }
        return winneruser;
    }

    /**
     * A null array gives an empty list. A non-object element stops the loop and keeps the winners
     * added before it.
     */
    private static List<LotteryWinnerBean> parseLotteryWinnerList(JSONArray jsonArray) {
        List<LotteryWinnerBean> winners = new ArrayList<>();
        try {

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                LotteryWinnerBean winneruser = parseWinner(jsonObj);
                winners.add(winneruser);
            }
        } catch (Exception e) {
        }

        return winners;
    }

}
