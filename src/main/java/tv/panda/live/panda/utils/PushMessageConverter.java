/*
 * Turns a push message whose body is JSON into a PushInfo for the chat and room UI. The body's
 * "type" chooses how data.content is read. Sender fields come from data.from and the target room
 * from data.to. After that, every collected value is copied onto the result. Last, the sender's
 * identity codes are mapped to a MsgReceiverType. If the body does not parse, or has no "data"
 * object, the PushInfo comes back with none of these fields assigned; only curId-independent
 * defaults of the PushInfo class remain.
 */
package tv.panda.live.panda.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.message.MessageData;
import tv.panda.live.panda.data.GiftDataInfo2;
import tv.panda.live.panda.data.PushInfo;
import tv.panda.live.panda.data.PushMessage.MsgReceiverType;
import tv.panda.live.panda.data.UserTotalInfo;
import tv.panda.stream.LiveStreamManager;

public class PushMessageConverter {
    private static final String TAG = PushMessageConverter.class.getSimpleName();

    /**
     * Fills local defaults first, overwrites them from the JSON, and assigns them to msgInfo in
     * one block, so fields of types that don't set them end up as "" or 0.
     */
    public static PushInfo convert(MessageData messageData) {
        // The current stream id is read on every call, before parsing, and stored as curId so
        // callers can compare it with rid.
        String strCurId = LiveStreamManager.getInstance().getStreamInfo().rid;
        PushInfo msgInfo = new PushInfo();
        /*  用户扩展 */
        String strFromAvatar = "";
        String strFromPay_msg = "";
        String strFromId = "";
        String strFromUserNickName = "";
        // Used only when the message has no "from" object; "30" matches no identity case below, so
        // such messages get MSG_RECEIVER_NORMAL.
        String strFromUserIdentity = "30";

        String strFromRoomId = "";
        String strToRoomId = "";
        String strFromUserSpIdentity = "";//用户特殊身份
        String strMsg = "";
        String strFromUserLevel = "0";
        GiftDataInfo2 giftDataInfo = new GiftDataInfo2();
        String payload = messageData.getBodyText();
        String strGiftText = "";
        String strFromBannedReason = "";
        String strColor = "";
        String strBubble = "";

        int medalLevel = 0;
        String medalMeadal = "";
        int medaltype = 0;
        String medalUpdateTime = "";
        int medalActive = 0;

        String vip_cate = "";
        int vip_level = 0;

        String msgConf_type="";
        String type="",rank="",score="";

        UserTotalInfo mostusr = new UserTotalInfo();
        // parseJson returns null on malformed JSON, and that skips all parsing below.
        JSONObject jsonObject = parseJson(payload);
        if (jsonObject != null) {
            String dataType = jsonObject.optString("type");
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            if (jsonObjectData != null) {
                // For these plain text types, content is a string and goes straight into content.
                if ("1".equals(dataType)
                        || "206".equals(dataType)
                        || "207".equals(dataType)
                        || "208".equals(dataType)
                        || "8000".equals(dataType)
                        || "8001".equals(dataType)) {
                    strMsg = jsonObjectData.optString("content");
                } else if ("306".equals(dataType)) {
                    // Type 306 carries gift data; giftDataInfo stays an empty GiftDataInfo2 for
                    // every other type, but is still assigned to giftData.
                    JSONObject jsonContent = jsonObjectData.optJSONObject("content");
                    if (jsonContent != null) {
                        giftDataInfo.fillFromJson(jsonContent);
                    }
                } else if ("1010".equals(dataType)) {
                    JSONObject jsonContent = jsonObjectData.optJSONObject("content");
                    if (jsonContent != null) {
                        // For type 1010, only an inner type of 2 sets giftText; other inner types
                        // leave it "".
                        int typeHB = jsonContent.optInt("type");
                        if (typeHB == 2) {
                            strGiftText = jsonContent.optString("content");
                        }
                    }
                } else if ("20".equalsIgnoreCase(dataType)
                        || "21".equalsIgnoreCase(dataType)
                        || "22".equalsIgnoreCase(dataType)
                        || "23".equalsIgnoreCase(dataType)
                        || "24".equalsIgnoreCase(dataType)
                        ) {
                    strMsg = jsonObjectData.optString("content");
                } else if ("3003".equalsIgnoreCase(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    if (contentData != null) {
                        // These go into msgInfo.type, rank and score, which are separate from
                        // msgInfo.dataType (the outer type).
                        type = contentData.optString("type");
                        rank = contentData.optString("rank");
                        score = contentData.optString("score");
                    }

                } else if ("1014".equalsIgnoreCase(dataType) || "1024".equals(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    // For types 1014 and 1024, the content's "status" string becomes the message
                    // content, or "" when there is no content object.
                    String status = contentData != null ? contentData.optString("status") : "";
                    strMsg = status;
                } else if ("1006".equalsIgnoreCase(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    // Unlike the other branches, type 1006 writes straight onto msgInfo, so
                    // progress, mostUser, ratio and pnum are set only when content exists.
                    if (contentData != null) {
                        mostusr.fillFromJson(contentData.optJSONObject("mostusr"));
                        msgInfo.progress = contentData.optString("progress");
                        msgInfo.mostUser = mostusr;
                        msgInfo.ratio = contentData.optJSONObject("ratio");
                        msgInfo.pnum = contentData.optJSONObject("pnum");
                    }
                } else if ("9000".equalsIgnoreCase(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    if (contentData != null) {
                        // The whole content object is kept as JSON text in content, for later
                        // parsing by its consumer.
                        strMsg = contentData.toString();
                    }
                } else if ("41".equals(dataType) || "3602".equals(dataType) || "3601".equals(dataType) || "9001".equals(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    if (contentData != null) {
                        // Same as above: these types also keep their full content object as
                        // serialized JSON.
                        strMsg = contentData.toString();
                    }
                } else if ("1099".equalsIgnoreCase(dataType)) {
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    // Type 1099 shows the content's "text", and type 215 its "barrage"; a missing
                    // content gives "".
                    strMsg = contentData != null ? contentData.optString("text") : "";
                } else if ("215".equalsIgnoreCase(dataType)){
                    JSONObject contentData = jsonObjectData.optJSONObject("content");
                    strMsg = contentData != null ? contentData.optString("barrage") : "";
                }
                JSONObject jsonObjectFrom = jsonObjectData.optJSONObject("from");
                if (jsonObjectFrom != null) {
                    strFromId = jsonObjectFrom.optString("rid");
                    strFromUserNickName = jsonObjectFrom.optString("nickName");
                    // The camel-case "nickName" key wins; the lower-case "nickname" is used only
                    // when the first is absent or empty.
                    if(TextUtils.isEmpty(strFromUserNickName)){
                        strFromUserNickName = jsonObjectFrom.optString("nickname");
                    }
                    strFromUserIdentity = jsonObjectFrom.optString("identity");
                    strFromUserSpIdentity = jsonObjectFrom.optString("sp_identity");
                    // Level falls back to "0" when the key is missing.
                    strFromUserLevel = jsonObjectFrom.optString("level","0");
                    strFromBannedReason = jsonObjectFrom.optString("banned_reason");
                    strFromAvatar = jsonObjectFrom.optString("avatar");
                    strFromPay_msg = jsonObjectFrom.optString("pay_msg");
                    strFromRoomId = jsonObjectFrom.optString("roomid");
                    JSONObject msgconf = jsonObjectFrom.optJSONObject("msgconf");
                    if (msgconf != null) {
                        strColor = msgconf.optString("color");
                        strBubble = msgconf.optString("bubble");
                        msgConf_type = msgconf.optString("type","");
                    }
                    // The color in msgconf takes priority; the sender's top-level "msgcolor" is
                    // used only when msgconf gave none.
                    if (TextUtils.isEmpty(strColor))
                        strColor = jsonObjectFrom.optString("msgcolor");

                    JSONObject medalObj = jsonObjectFrom.optJSONObject("medal");
                    if (medalObj != null) {
                        // The medal object is created here, but its values are filled in later; a
                        // non-null medal therefore means the sender had a "medal" object.
                        msgInfo.medal = new PushInfo.MedalInfo();
                        medalLevel = medalObj.optInt("level");
                        medalMeadal = medalObj.optString("medal");
                        medaltype = medalObj.optInt("type");
                        medalUpdateTime = medalObj.optString("update_time");
                        medalActive = medalObj.optInt("active");
                    }

                    vip_cate = jsonObjectFrom.optString("vip_cate","");
                    vip_level = jsonObjectFrom.optInt("vip_level",0);
                }
                JSONObject jsonObjectTo = jsonObjectData.optJSONObject("to");
                if (jsonObjectTo != null) {
                    strToRoomId = jsonObjectTo.optString("toroom");
                }

                msgInfo.rid = strFromId;
                msgInfo.curId = strCurId;
                // A missing nickname becomes "User" plus the sender rid: rid "123" gives
                // "User123", and no rid at all gives "User".
                if (TextUtils.isEmpty(strFromUserNickName)) {
                    strFromUserNickName = "User" + strFromId;
                }
                msgInfo.type=type;
                msgInfo.rank=rank;
                msgInfo.score=score;
                msgInfo.avatar=strFromAvatar;
                msgInfo.avatar=strFromAvatar;
                msgInfo.avatar=strFromAvatar;
                msgInfo.payMsg = strFromPay_msg;
                msgInfo.nickName = strFromUserNickName;
                msgInfo.level = strFromUserLevel;
                msgInfo.fromRoomId = strFromRoomId;
                msgInfo.content = strMsg;
                msgInfo.dataType = dataType;
                msgInfo.toRoom = strToRoomId;
                msgInfo.giftData = giftDataInfo;
                msgInfo.giftText = strGiftText;
                msgInfo.bannedReason = strFromBannedReason;
                msgInfo.color = strColor;
                msgInfo.bubble = strBubble;
                msgInfo.msgConfType=msgConf_type;
                if(msgInfo.medal!=null) {
                    msgInfo.medal.level = medalLevel;
                    msgInfo.medal.medal = medalMeadal;
                    msgInfo.medal.type = medaltype;
                    msgInfo.medal.updateTime = medalUpdateTime;
                    msgInfo.medal.active = medalActive;
                }

                msgInfo.vipCate = vip_cate;
                msgInfo.vipLevel = vip_level;

                // A special identity can override the base identity (see resolveIdentity).
                String identity = resolveIdentity(strFromUserIdentity, strFromUserSpIdentity);
                // 判断该消息信息类型
                MsgReceiverType typeId = MsgReceiverType.MSG_RECEIVER_NORMAL;
                try {
                    // An empty identity becomes "0", which falls to the default case.
                    if (TextUtils.isEmpty(identity)) {
                        identity = "0";
                    }
                    int i = Integer.parseInt(identity);
                    // OR-ing with 0 leaves i unchanged. For example, "60" maps to room admin and
                    // "120" to super admin, while any other number stays MSG_RECEIVER_NORMAL.
                    switch ((0x0000 | i)) {
                        case 10000://播管
                            typeId = MsgReceiverType.MSG_RECEIVER_HEADER_MASTER;
                            break;
                        case 60://房管
                            typeId = MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN;
                            break;
                        case 90://主播
                            typeId = MsgReceiverType.MSG_RECEIVER_ROOM_OWNER;
                            break;
                        case 120://超管
                            typeId = MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN;
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric identity such as "abc" is logged, and typeId stays
                    // MSG_RECEIVER_NORMAL.
                    e.printStackTrace();
                }
                msgInfo.receiverType=typeId;
            }
        }

        return msgInfo;
    }


    /**
     * Only a special identity of "120" or "10000" replaces the base identity. For example,
     * identity "60" with special identity "120" gives "120", but with "90" it stays "60".
     * spIdentity is never null here, because optString returns "" when the key is missing.
     */
    private static String resolveIdentity(String UserIdentity, String spIdentity) {
        String identity = UserIdentity;
        if(!spIdentity.isEmpty()){
            if ("120".equals(spIdentity) || "10000".equals(spIdentity)) {
                identity = spIdentity;
            }
        }
        return identity;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON.
     */
    private static JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
