/*
 * Issues the live-room HTTP calls (entering a room, chat reports, rankings, lottery, user lookups,
 * moderation) and parses their answers. Request methods get a URL from ApiUrls2 or PageUrls and
 * send it through the inherited httpHelper, which carries the caller's context string. The static
 * parse methods take the raw response with a ResultMsgInfo, check its error code, then read its
 * data string into a model with JsonReader or org.json. They return false or an empty string on
 * failure instead of throwing. getCurrentRoomId is shared by the lottery URL and the gift-message
 * parser, so both key on the signed-in user's rid.
 */
package com.pridatra.videoliveplatform.api2;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.chat.UserInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.RoomGiftRank;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.network.http.BaseRequest;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.NumberFormatUtils;

public class RoomRequest extends BaseRequest {
    public RoomRequest(AppServices app, HttpResponseListener event) {
        super(app, event);
    }

    /**
     * An empty password makes this the same request as a password entry.
     */
    public void enterRoom(AppServices app, String strRroomId, String strContext) {
        enterRoomWithPassword(app, strRroomId, strContext, "");
    }

    // 带密码进入房间
    public void enterRoomWithPassword(AppServices app, String strRroomId, String strContext, String strRoomPassword) {
        String strUrl = ApiUrls2.getRoomBaseInfoUrl(app, strRroomId, strRoomPassword);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * Returns true only when error is 0 and the "info" member of data was read into infoExtend.
     * For error codes 4001 to 4004, infoExtend is filled through readErrorPrivateRoom, but the
     * method still returns false, so callers must look at info.error to tell a private room apart
     * from a failure.
     */
    public static boolean parseEnterRoomInfo(String strContent, ResultMsgInfo info, EnterRoomInfo infoExtend) {
        boolean bReturn = false;
        if (info.read_no_checkerror(strContent) != null) {
            if (info.error == 0) {
                try {
                    // data is turned back into bytes in HttpClient.CHARSET and re-read in the same
                    // charset so that JsonReader can stream it; only the "info" key is consumed,
                    // and every other key is skipped.
                    String strData = new String(info.data);
                    ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.CHARSET));
                    JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String strName = reader.nextName();
                        if ("info".equalsIgnoreCase(strName)) {
                            infoExtend.read(reader);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    reader.close();
                    // Set only after endObject and close succeed; a malformed body lands in the
                    // catch and leaves the result false.
                    bReturn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (info.error == 4001 || info.error == 4002 || info.error == 4003 || info.error == 4004) {        //私密房间
                try {
                    String strData = new String(info.data);
                    ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.CHARSET));
                    JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String strName = reader.nextName();
                        if ("info".equalsIgnoreCase(strName)) {
                            infoExtend.readErrorPrivateRoom(reader);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bReturn;
    }

    /******************chat*********************************/

    /**
     * 举报聊天内容
     */
    public void reportChatMessage(AppServices app, String strContext, String rid, String roomid, String time, String msg) {
        String strUrl = PageUrls.getReportMsgUrl(app);

        // Only msg is URL-encoded; rid, roomid and time are joined into the body as given.
        String params = "reportRid=" + rid + "&roomId=" + roomid + "&msgTime=" + time + "&msgContent=" + HttpClient.urlEncode(msg);

        // The common parameters are appended to the POST body here, not to the URL.
        String postParams = HttpClient.appendCommonParams(app, params, false);
        httpHelper.post(strUrl, postParams, strContext);
    }

    /**
     * 获取主播每周排行数据
     */
    public void requestHostRoom(AppServices app, String strContext, int host_uid) {
        String strUrl = ApiUrls2.getWeeklyRankUrl(app, host_uid);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 获取主播礼物排行数据
     */
    public void requestHostStatus(AppServices app, String strContext, int host_uid) {
        String strUrl = ApiUrls2.getRoomTotalRankUrl(app, host_uid);
        httpHelper.get(strUrl, true, strContext);
    }

    public static boolean parseGiftRank(String strReponse, RoomGiftRank room_rank) {
        boolean bReturn = false;

        if (!TextUtils.isEmpty(strReponse)) {
            try {
                // The response must be a JSON array at its top level; an object or bad JSON is
                // caught and gives false, and so does an empty or null string.
                JSONArray jsonObject = new JSONArray(strReponse);
                bReturn = room_rank.read(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    /*****************抽奖******************/
    /**
     * 观众抽奖
     */
    public void requestCurrentRoom(AppServices app, String strContext) {
        String strUrl = ApiUrls2.getCommUrl(app);
        httpHelper.get(strUrl, true, strContext);
    }

    /** The state of the given room (the mini player refreshes it). */
    public void requestCurrentRoom(AppServices app, String roomId, String strContext) {
        // The roomid is added to the shared URL by string concatenation, without encoding.
        String strUrl = ApiUrls2.getCommUrl(app) + "&roomid=" + roomId;
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * Returns the "ts" string from data when error is 0. It returns "" when the error is non-zero,
     * when ts is absent or when the JSON is bad.
     */
    public static String parseTimestamp(String strResponse, ResultMsgInfo info) {
        try {
            info.read(strResponse);
            if (info.error == 0) {
                JSONObject data_obj = new JSONObject(info.data);
                if (data_obj != null && data_obj.has("ts")) {
                    return data_obj.getString("ts");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 参与抽奖
     */
    public void joinRollEvent(AppServices app, String strContext, String eventid, String roomid, String time, String t, boolean isGoddess) {
        // Throws if the account service has no user info; unlike getCurrentRoomId, this is not
        // caught.
        int rid = app.getAccountService().getUserInfo().rid;
        // 请求签名
        String token = Md5Utils.md5(roomid + "|" + t + "|" + rid + "|ROLL_TOKEN_SALT");
        String strUrl = ApiUrls2.getLotteryMallUrl(app, eventid, roomid, time, token, t, isGoddess);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 获取抽奖信息
     */
    public void requestEvent(AppServices app, String strContext, String eventid) {
        String strUrl = ApiUrls2.getLotteryJoinUrl(app, eventid);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 查询该用户是否中奖
     */
    public void requestEventForCurrentRoom(AppServices app, String strContext, String eventid) {
        // The room id sent here is the signed-in user's rid, as returned by getCurrentRoomId.
        String strUrl = ApiUrls2.getLotteryResultUrl(app, eventid, getCurrentRoomId(app));
        httpHelper.get(strUrl, true, strContext);
    }

    public static String parseGiftMessage(AppServices app, String strResponse, ResultMsgInfo info) {
        try {
            info.read(strResponse);
            if (info.error == 0) {
                JSONObject item_obj = new JSONObject(info.data);
                item_obj = item_obj.getJSONObject("items");
                // The gift is looked up under the current user's rid. If that key, "items" or
                // "name" is missing, a JSONException is thrown and the method returns "".
                item_obj = item_obj.getJSONObject(getCurrentRoomId(app));

                String num = "";
                // A count is shown only when num parses above 1; for example name "Ball" with num
                // "3" gives "Ball x 3", while "1" or non-numeric text gives just "Ball".
                if (item_obj.has("num") && NumberFormatUtils.parseIntOrDefault(item_obj.getString("num"), 0) > 1) {
                    num = " x " + item_obj.getString("num");
                }
                return item_obj.getString("name") + num;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getCurrentRoomId(AppServices app) {
        String room_id = "";
        try {
            // Any exception, such as null user info, is caught and leaves the empty string.
            room_id = String.valueOf(app.getAccountService().getUserInfo().rid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return room_id;
    }

    // 通过rid获取用户信息
    public void requestRoomById(AppServices app, String strContext, String rid) {
        String strUrl = ApiUrls2.getUserInfoUrl(app, rid);
        httpHelper.get(strUrl, true, strContext);
    }

    /** Fills userInfo from the "data" object of a user-info answer; true when error is 0 and it parsed. */
    public static boolean parseUserInfo(String strContent, ResultMsgInfo info, UserInfo userInfo) {
        // A null result from read, or a non-zero error, is rejected before parsing; any parse
        // exception after that also returns false.
        if (info.read(strContent) == null || info.error != 0) {
            return false;
        }
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(
                    new ByteArrayInputStream(info.data.getBytes(HttpClient.CHARSET)), HttpClient.CHARSET));
            userInfo.read(reader);
            reader.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 通过rid和roomId获取用户信息
    public void requestRoomDetail(AppServices app, String strContext, String rid, String roomid) {
        String strUrl = ApiUrls2.getUserInfoWithRoomUrl(app, rid, roomid);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 禁言用户
     */
    public void requestBanUser(AppServices app, String strContext, String strRroomId, String strToUser) {
        String strUrl = ApiUrls2.getForbidSpeakUrl(app, strRroomId, strToUser);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 解除禁言
     */
    public void requestUnbanUser(AppServices app, String strContext, String strRroomId, String strToUser) {
        String strUrl = ApiUrls2.getRemoveForbidUrl(app, strRroomId, strToUser);
        httpHelper.get(strUrl, true, strContext);
    }


    /**
     * 设为管理员
     */
    public void requestSetManager(AppServices app, String strContext, String strRroomId, String strToUser) {
        String strUrl = ApiUrls2.getAddRoleUrl(app, strRroomId, strToUser);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 撤销管理员
     */
    public void requestRemoveManager(AppServices app, String strContext, String strRroomId, String strToUser) {
        String strUrl = ApiUrls2.getRemoveRoleUrl(app, strRroomId, strToUser);
        httpHelper.get(strUrl, true, strContext);
    }

    /**
     * 获取房间设置
     */
    public void requestRoomSettings(AppServices app, String strContext) {
        String strUrl = ApiUrls2.getPrivateAllowCheckUrl(app);
        httpHelper.get(strUrl, true, strContext);
    }

}
