/*
 * Static helpers that turn server JSON about live-room tags, ads, goods balls and anchors into
 * domain objects. The String entry points parse the text with org.json and hand JSONObject pieces
 * to helpers that fill MsgBean and result objects. Nested ball, option and display-date data go to
 * ParseAdsBallUtil, ParseQoptionsUtil and ParseCustomizeDisplayDateUtil. Except in isAddTag,
 * failures are reported through the reporter of LiveOsManager.sLivePlatform instead of being
 * thrown, so any failing parse needs that platform in place. jsonLiveGoodsBall and jsonAnchor
 * return null for empty input, while the other methods return a fresh object or list.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveAnchorMessage;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodBallResult;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {


    /**
     * Returns true for type "showTag" or "adsTag". It returns false for "deleteTag", any other
     * type, empty input or invalid JSON. For example, {"type":"adsTag"} gives true and
     * {"type":"x"} gives false. Errors are dropped silently.
     */
    public static boolean isAddTag(String jsonString){
        boolean isAdd = false;
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String flag = jsonObject.optString("type");
                if(!TextUtils.isEmpty(flag) && flag.equals("showTag")){
                    isAdd = true;
                }else if(!TextUtils.isEmpty(flag) && flag.equals("adsTag")){
                    isAdd = true;
                }else if(!TextUtils.isEmpty(flag) && flag.equals("deleteTag")){
                    isAdd = false;
                }
            } catch (Exception e) {

            }
        }
                 return isAdd;
    }
    /**
     * Parses a full tag message: type, lotteryId, and a "msg" object read by jsonLiveHotDataMsg.
     * Empty input returns a LiveHotData with nothing set.
     */
    public static LiveHotData jsonLiveHotData(String jsonString){
        LiveHotData liveHotData = new LiveHotData();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                liveHotData.setType(jsonObject.optString("type"));
                liveHotData.setLotteryId(jsonObject.optString("lotteryId"));
                liveHotData.setMsg(jsonLiveHotDataMsg(jsonObject.optJSONObject("msg")));
            } catch (Exception e) {
                // The error is reported, not rethrown, so the caller still receives the object.
                // Invalid JSON leaves all three fields unset.
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveHotData;
    }
    /**
     * Same shape as jsonLiveHotData, but the msg goes through jsonAdsLiveHotDataMsg, which also
     * reads android, isDone, display dates and an "ads" ball.
     */
    public static LiveHotData jsonAdsLiveHotData(String jsonString){
        LiveHotData liveHotData = new LiveHotData();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                liveHotData.setLotteryId(jsonObject.optString("lotteryId"));
                liveHotData.setType(jsonObject.optString("type"));
                liveHotData.setMsg(jsonAdsLiveHotDataMsg(jsonObject.optJSONObject("msg")));
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveHotData;
    }

    /**
     * Reader for tag messages. JSON "ex" fills duration and "closeBtnAppear" fills closeTime, and
     * the ball comes only from "ball". A null object gives an empty MsgBean.
     */
    private static MsgBean jsonLiveHotDataMsg(JSONObject jsonObject){
        MsgBean msgBean = new MsgBean();
        if(null != jsonObject){
            try {
                msgBean.__v = jsonObject.optString("__v");
                msgBean.setX(jsonObject.optString("x"));
                msgBean.setY(jsonObject.optString("y"));
                msgBean.duration = jsonObject.optInt("ex");
                msgBean.setWidth(jsonObject.optString("width"));
                msgBean.setHeight(jsonObject.optString("height"));
                msgBean.user = jsonObject.optString("user");
                msgBean.isEnd = jsonObject.optBoolean("isEnd");
                msgBean.platformId = jsonObject.optString("platformId");
                msgBean.modified = jsonObject.optString("modified");
                msgBean.created = jsonObject.optString("created");
                msgBean.animation = jsonObject.optInt("animation");
                msgBean.setScreenType(jsonObject.optInt("screenType"));
                msgBean.id = jsonObject.optString("_id");
                msgBean.closeTime = jsonObject.optInt("closeBtnAppear");
                msgBean.isDeleted = jsonObject.optBoolean("isDeleted");
                // A new ParseAdsBallUtil is created for each message. When "ball" is missing,
                // optJSONObject hands it null.
                msgBean.ball = new ParseAdsBallUtil().parseData(jsonObject.optJSONObject("ball"));
                msgBean.qoptions = new ParseQoptionsUtil().parseData(jsonObject.optJSONArray("qoptions"));
                msgBean.isAdvertise = jsonObject.optBoolean("isAdvertise");
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return msgBean;
    }

    /**
     * Parses an array string of ad messages into one MsgBean per element via
     * jsonAdsLiveHotDataMsg. A non-object element becomes null through optJSONObject and then an
     * empty bean, so [{...}, 1] yields two entries.
     */
    public static List<MsgBean> jsonAdsLiveHotDataMsgs(String jsonString){
        List<MsgBean> msgs = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                // Invalid JSON or a non-array string throws here; after reporting, the method
                // returns an empty list.
                JSONArray jsonArray = new JSONArray(jsonString);
                if(null != jsonArray && jsonArray.length() > 0){
                    int length = jsonArray.length();
                    for(int j = 0;j < length;j ++){
                        MsgBean msgBean = jsonAdsLiveHotDataMsg(jsonArray.optJSONObject(j));
                        msgs.add(msgBean);
                    }
                }
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return msgs;
    }


    /**
     * Public entry for one ad message already in JSONObject form. It reads the same base fields as
     * jsonLiveHotDataMsg plus android, isDone and customizeDisplayDate. Null input returns an
     * empty MsgBean.
     */
    public static MsgBean jsonAdsLiveHotDataMsg(JSONObject jsonObject){
        MsgBean msgBean = new MsgBean();
        try {
            if(null != jsonObject){
                msgBean.__v = jsonObject.optString("__v");
                msgBean.setX(jsonObject.optString("x"));
                msgBean.setY(jsonObject.optString("y"));
                msgBean.duration = jsonObject.optInt("ex");
                msgBean.setWidth(jsonObject.optString("width"));
                msgBean.isEnd = jsonObject.optBoolean("isEnd");
                msgBean.setHeight(jsonObject.optString("height"));
                msgBean.user = jsonObject.optString("user");
                msgBean.created = jsonObject.optString("created");
                msgBean.platformId = jsonObject.optString("platformId");
                msgBean.modified = jsonObject.optString("modified");
                msgBean.id = jsonObject.optString("_id");
                msgBean.isDeleted = jsonObject.optBoolean("isDeleted");
                msgBean.closeTime = jsonObject.optInt("closeBtnAppear");
                msgBean.android = jsonObject.optBoolean("android");
                msgBean.setScreenType(jsonObject.optInt("screenType"));
                msgBean.isDone = jsonObject.optBoolean("isDone");
                msgBean.animation = jsonObject.optInt("animation");
                // "ads" wins whenever that key exists, even if "ball" is also present. With
                // neither key, the ball field keeps its default.
                if(jsonObject.has("ads")){
                    msgBean.ball = new ParseAdsBallUtil().parseData(jsonObject.optJSONObject("ads"));
                }else if(jsonObject.has("ball")){
                    msgBean.ball = new ParseAdsBallUtil().parseData(jsonObject.optJSONObject("ball"));
                }
                msgBean.qoptions = new ParseQoptionsUtil().parseData(jsonObject.optJSONArray("qoptions"));
                msgBean.displayDates = new ParseCustomizeDisplayDateUtil().parseData(jsonObject.optJSONArray("customizeDisplayDate"));
                msgBean.isAdvertise = jsonObject.optBoolean("isAdvertise");
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
        return msgBean;
    }


    /**
     * Same as jsonAdsLiveHotDataMsgs, except each element goes through jsonLiveHotDataMsg, so
     * display dates, android and isDone stay unset and only "ball" is read.
     */
    public static List<MsgBean> jsonTagLiveHotDataMsgs(String jsonString){
        List<MsgBean> msgs = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                if(null != jsonArray && jsonArray.length() > 0){
                    int length = jsonArray.length();
                    for(int j = 0;j < length;j ++){
                        MsgBean msgBean = jsonLiveHotDataMsg(jsonArray.optJSONObject(j));
                        msgs.add(msgBean);
                    }
                }
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return msgs;
    }


    /**
     * Returns null for empty input. Otherwise it returns a LiveGoodsBall holding the parsed
     * "result" and the "goodsBall" array as AdsOrBallBean items.
     */
    public static LiveGoodsBall jsonLiveGoodsBall(String jsonString){
        LiveGoodsBall liveGoodsBall = null;
        if(!TextUtils.isEmpty(jsonString)){
            liveGoodsBall = new LiveGoodsBall();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                liveGoodsBall.setResult(jsonLiveGoodBallResult(jsonObject.optJSONObject("result")));

                JSONArray jsonArray = jsonObject.optJSONArray("goodsBall");
                List<AdsOrBallBean> list = new ArrayList<>();
                if(null != jsonArray && jsonArray.length() > 0){
                    int length = jsonArray.length();
                    // One parser instance is shared across the whole loop.
                    ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
                    for(int j = 0;j < length;j ++){
                        AdsOrBallBean adsOrBallBean = parseAdsBallUtil.parseData(jsonArray.optJSONObject(j));
                        list.add(adsOrBallBean);
                    }
                }
                // Set even when "goodsBall" is absent or empty, giving an empty list. It stays
                // unset only if an earlier step threw.
                liveGoodsBall.setGoodsBall(list);
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveGoodsBall;
    }

  /**
   * Reads the top-level "list" array as strings. getJSONArray throws when "list" is missing or is
   * not an array; that error is reported and lists stays unset. An empty array also leaves lists
   * unset.
   */
  public static LiveGoodsBall parseGoodsList(String jsonString){
        LiveGoodsBall liveGoodsBall = new LiveGoodsBall();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    List<String> list = new ArrayList<>();
                    for(int j = 0;j < jsonArray.length();j ++){
                        // optString turns non-string elements into text, so 12 becomes "12".
                        String msg = jsonArray.optString(j);
                        list.add(msg);
                    }
                    liveGoodsBall.setLists(list);
                }
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveGoodsBall;
    }


    /**
     * Expects {"msg":{"list":[...],"ball":{...}}} and fills lists from msg.list and the ball bean
     * from msg.ball. A missing "msg" throws before anything is set.
     */
    public static LiveGoodsBall updateLiveGoodsBall(String jsonString){
        LiveGoodsBall liveGoodsBall = new LiveGoodsBall();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject msg = jsonObject.getJSONObject("msg");
                JSONArray jsonArray = msg.optJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    List<String> list = new ArrayList<>();
                    for(int j = 0;j < jsonArray.length();j ++){
                        String msgString = jsonArray.optString(j);
                        list.add(msgString);
                    }
                    liveGoodsBall.setLists(list);
                }
                // getJSONObject throws when "ball" is missing. Because lists was already set
                // above, that case still returns the list, with the ball unset and the error
                // reported.
                JSONObject ballJsonObject = msg.getJSONObject("ball");
                if(ballJsonObject != null){
                    ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
                    AdsOrBallBean adsOrBallBean = parseAdsBallUtil.parseData(ballJsonObject);
                    liveGoodsBall.setBallBean(adsOrBallBean);
                }
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveGoodsBall;
    }

    /**
     * Reads the goods-ball result. "__v" is read as an int here, while the message parsers read it
     * as a string. A missing "list" gives an empty list, and null input returns a default result
     * object.
     */
    private static LiveGoodBallResult jsonLiveGoodBallResult(JSONObject jsonObject){
        LiveGoodBallResult liveGoodBallResult = new LiveGoodBallResult();
        if(null != jsonObject){
            try {
                liveGoodBallResult.setId(jsonObject.optString("_id"));
                liveGoodBallResult.setUser(jsonObject.optString("user"));
                liveGoodBallResult.setV(jsonObject.optInt("__v"));

                List<String> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if(null != jsonArray && jsonArray.length() > 0){
                    int length = jsonArray.length();
                    for(int j = 0;j < length;j ++){
                        String msg = jsonArray.optString(j);
                        list.add(msg);
                    }
                }
                liveGoodBallResult.setList(list);
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveGoodBallResult;
    }


    /**
     * Returns null for empty input. Otherwise it returns a LiveAnchorMessage whose fields are
     * filled up to the first failure.
     */
    public static LiveAnchorMessage jsonAnchor(String jsonString){
        LiveAnchorMessage liveAnchorMessage = null;
        if(!TextUtils.isEmpty(jsonString)){
            liveAnchorMessage = new LiveAnchorMessage();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                liveAnchorMessage.setId(jsonObject.optString("_id"));
                liveAnchorMessage.setUsername(jsonObject.optString("username"));
                liveAnchorMessage.setPlatformUserId(jsonObject.optString("platformUserId"));
                liveAnchorMessage.setPlatformId(jsonObject.optString("platformId"));
                liveAnchorMessage.setOperator(jsonObject.optString("operator"));
                liveAnchorMessage.setModified(jsonObject.optString("modified"));
                liveAnchorMessage.setCreated(jsonObject.optString("created"));
                // setOperator is called a second time: the first call passed the "operator" string
                // and this one passes the "isOperator" boolean through another overload.
                liveAnchorMessage.setOperator(jsonObject.optBoolean("isOperator"));
                liveAnchorMessage.setBanned(jsonObject.optBoolean("isBanned"));
                // "__v" is kept as a string here, like the message parsers and unlike
                // jsonLiveGoodBallResult.
                liveAnchorMessage.setV(jsonObject.optString("__v"));
                liveAnchorMessage.setToken(jsonObject.optString("token"));
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
        }
        return liveAnchorMessage;
    }



}
