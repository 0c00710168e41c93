/*
 * Parses each incoming agent packet body as JSON, then picks a private handler from the body's
 * "type" and then from the "data" object's "ctype". Each handler copies fields from the "info"
 * object into a new entity instance and posts it on the default EventBus, so the class keeps no
 * fields and no state between calls. Before any parsing, the raw body text is posted as a
 * PkReceiveJsonSucc. The regular PK and gift PK branches run only while LiveStreamManager reports
 * status 1, and the game PK branch only while its sort type is 1. Malformed PK and gift PK
 * payloads become PkJsonParseError events, malformed game PK payloads become GamePkJsonParseError
 * events, and malformed room, RTC and new-anchor payloads are dropped without any event.
 */
package tv.panda.live.wukong;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.component.agent.AgentCallback;
import tv.panda.live.log.Logger;
import tv.panda.live.wukong.entities.EnterRoomInfo;
import tv.panda.live.wukong.entities.NewAnchorEvent;
import tv.panda.live.wukong.entities.PkApplyCancelEvent;
import tv.panda.live.wukong.entities.PkApplyEvent;
import tv.panda.live.wukong.entities.PkConnectSucceed;
import tv.panda.live.wukong.entities.PkFinishEvent;
import tv.panda.live.wukong.entities.PkInterruptEvent;
import tv.panda.live.wukong.entities.PkJoinChannelError;
import tv.panda.live.wukong.entities.PkJsonParseError;
import tv.panda.live.wukong.entities.PkRandomEvent;
import tv.panda.live.wukong.entities.PkReApplyEvent;
import tv.panda.live.wukong.entities.PkReReplyAgreeEvent;
import tv.panda.live.wukong.entities.PkReReplyCancelEvent;
import tv.panda.live.wukong.entities.PkReceiveJsonSucc;
import tv.panda.live.wukong.entities.PkReplyEvent;
import tv.panda.live.wukong.entities.PkShowDanmuEvent;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.PkUpdateEvent;
import tv.panda.live.wukong.entities.RTCApply;
import tv.panda.live.wukong.entities.RTCApplyCancel;
import tv.panda.live.wukong.entities.RTCInterrupt;
import tv.panda.live.wukong.entities.RTCReply;
import tv.panda.live.wukong.entities.SubscriptionUser;
import tv.panda.live.wukong.entities.gamepk.GamePkEnd;
import tv.panda.live.wukong.entities.gamepk.GamePkInterrupt;
import tv.panda.live.wukong.entities.gamepk.GamePkJsonParseError;
import tv.panda.live.wukong.entities.gamepk.GamePkRefuse;
import tv.panda.live.wukong.entities.gamepk.GamePkSend;
import tv.panda.live.wukong.entities.gamepk.GamePkStart;
import tv.panda.live.wukong.entities.gamepk.GamePkUpdate;
import tv.panda.live.wukong.entities.giftpk.GiftPkApplyCancelEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkApplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkInterruptEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkRandomEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkReplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkStageEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkUpdateEvent;
import tv.panda.stream.LiveStreamManager;

/**
 * Turns each agent packet of the form {"body":{"type":N,"data":{"ctype":M,"info":{...}}}} into a
 * typed entity and passes it to EventBus.getDefault().post. Types and ctypes not listed below are
 * ignored without any event.
 */
public class WukongMsgHandler implements AgentCallback {

    @Override
    public void handleEvent(Context context, Object obj) {

        // An object of any other class cannot be read, so a fixed description goes out as a
        // PkJsonParseError instead of the packet content.
        if(!(obj instanceof WKPacket)) {
            reportJsonParseError("WKMsgHandler,obj != WkPacket");
            return;
        }

        WKPacket packet = (WKPacket) obj;
        // The body is converted to text once, and that same string is logged, echoed to
        // subscribers and parsed below.
        String msgBody = packet.getPacketBody().toString();
        Logger.log("wukong", "recv >>> " + msgBody);

        {
            // Posted before parsing, so subscribers receive the text even when it later fails to
            // parse or matches no type.
            PkReceiveJsonSucc receiveJsonSucc = new PkReceiveJsonSucc();
            receiveJsonSucc.json = msgBody;
            EventBus.getDefault().post(receiveJsonSucc);
        }

        JSONObject root;

        try {
            root = new JSONObject(msgBody);
        }
        catch(JSONException e) {
            // Text that is not valid JSON is only logged; unlike the non-packet case above, no
            // error event is posted.
            Logger.log("wukong", " error:%s", e.getMessage());
            return;
        }


        // A root without a "body" object is dropped silently.
        JSONObject object = root.optJSONObject("body");
        if(object == null) {
            return;
        }


        // The default of -1 means a missing or non-numeric "type" matches none of the branches
        // below; org.json also accepts a numeric string here, so "3" is treated as 3.
        int type = object.optInt("type", -1);
        int ctype;

        // Type 3 carries the RTC link messages; a missing "data" or "info" ends the call without
        // any error event.
        if(type == 3) {
            JSONObject data = object.optJSONObject("data");
            if(data == null ) {
                return;
            }

            ctype = data.optInt("ctype", -1);
            JSONObject info = data.optJSONObject("info");
            if(info == null) {
                return;
            }

            if(1 == ctype) {//RTC 申请
                handleRtcApply(info);
            } else if(2 == ctype) {//RTC 回复
                handleRtcReply(info);
            } else if(3 == ctype) {//RTC 申请取消
                handleRtcApplyCancel(info);
            } else if(4 == ctype) {//RTC 中断
                handleRtcInterrupt(info);
            }
        }
        else if(type == 2) {

            // Type 2 carries room messages; "info" is read inside each ctype branch, so an unknown
            // ctype returns without ever looking at it.
            JSONObject msgbody = object.optJSONObject("data");
            if(msgbody == null) {
                return;
            }

            ctype = msgbody.optInt("ctype", -1);
            if(ctype == 1) {//进入房间（join）
                JSONObject info = msgbody.optJSONObject("info");
                if(info == null) {
                    return;
                }

                handleEnterRoom(info);
            } else if(ctype == 2) {

                JSONObject info = msgbody.optJSONObject("info");
                if(info == null) {
                    return;
                }

                handleSubscription(info);
            }
        } else if(type == 5) {
            // Regular PK messages are handled only while the stream manager reports status 1; in
            // any other status they are discarded, and no error is reported.
            if(LiveStreamManager.getInstance().getStatus() != 1) {
                return;
            }

            JSONObject data_jo = object.optJSONObject("data");
            if(data_jo == null) {
                // The error text is the whole "body" object here and only the "data" object in the
                // next check, so subscribers can tell which level was missing.
                reportJsonParseError(object.toString());
                return;
            }

            ctype = data_jo.optInt("ctype", -1);
            JSONObject info_jo = data_jo.optJSONObject("info");
            if(info_jo == null) {
                reportJsonParseError(data_jo.toString());
                return;
            }


            // The fixed ctypes 1 to 12 and 58 are tested first, so if PkStageEvent.isPkStageType
            // also accepted one of them, the dedicated handler would still win.
            if(1 == ctype) {//申请
                handlePkApply(info_jo);
            } else if(2 == ctype) {//回复
                handlePkReply(info_jo);
            } else if(3 == ctype) {//取消
                handlePkApplyCancel(info_jo);
            } else if(4 == ctype) {//中断
                handlePkInterrupt(info_jo);
            } else if(5 == ctype) {//随机
                handlePkRandom(info_jo);
            } else if(6 == ctype) {//更新
                handlePkUpdate(info_jo);
            } else if(7 == ctype) {//完成
                handlePkFinish(info_jo);
            } else if(8 == ctype) {
                handlePkConnectSucceed(info_jo);
            } else if(9 == ctype) {
                handlePkJoinChannelError(info_jo);

            } else if(10 == ctype) {
                handlePkReApply(info_jo);
            } else if(11 == ctype) {
                handlePkReReplyCancel(info_jo);
            } else if(12 == ctype) {
                handlePkReReplyAgree(info_jo);
            } else if(58 == ctype) {
                handlePkShowDanmu(info_jo);
            }else if(PkStageEvent.isPkStageType(ctype)){
                // The stage parser may return null, in which case nothing at all is posted for
                // this packet.
                PkStageEvent pkStageEvent = PkStageEvent.parsePkStageEvent(ctype, info_jo);
                if(pkStageEvent != null)
                    EventBus.getDefault().post(pkStageEvent);
            }

        }
        else if(type == 12) {
            // Type 12 has a single known ctype, 1; every other ctype and every missing object is
            // dropped silently.
            JSONObject data = object.optJSONObject("data");
            if(data == null) {
                return;
            }

            if(data.optInt("ctype", -1) == 1) {
                JSONObject info = data.optJSONObject("info");
                if(info == null) {
                    return;
                }
                handleNewAnchor(info);
            }
        } else if(type == 9) {
            // Game PK messages are gated by the sort type of the stream manager rather than by its
            // status, unlike types 5 and 15.
            if(LiveStreamManager.getInstance().getSortType() != 1) {
                return;
            }

            JSONObject data_jo = object.optJSONObject("data");
            if(data_jo == null) {
                // Game PK failures use their own error entity, which carries the offending object
                // instead of a prebuilt string.
                handleGamePkJsonParseError(object);
                return;
            }

            ctype = data_jo.optInt("ctype", -1);
            JSONObject info_jo = data_jo.optJSONObject("info");
            if(info_jo == null) {
                handleGamePkJsonParseError(data_jo);
                return;
            }

            if(ctype == 1) {//开始
                handleGamePkStart(info_jo);
            } else if(ctype == 2) {//更新
                handleGamePkUpdate(info_jo);
            } else if(ctype == 3) {//完成
                handleGamePkEnd(info_jo);
            } else if(ctype == 4) {//寄送
                handleGamePkSend(info_jo);
            } else if(ctype == 5) {//拒绝
                handleGamePkRefuse(info_jo);
            } else if(ctype == 6) {//中断
                handleGamePkInterrupt(info_jo);
            }
        }else if(type == 15){ // gift pk
            // Gift PK uses the same status gate and the same PkJsonParseError entity as regular
            // PK, so an error event does not say which of the two kinds failed.
            if(LiveStreamManager.getInstance().getStatus() != 1) {
                return;
            }

            JSONObject data_jo = object.optJSONObject("data");
            if(data_jo == null) {
                reportJsonParseError(object.toString());
                return;
            }

            ctype = data_jo.optInt("ctype", -1);
            JSONObject info_jo = data_jo.optJSONObject("info");
            if(info_jo == null) {
                reportJsonParseError(data_jo.toString());
                return;
            }
            // Gift PK ctypes are resolved in a separate method, which keeps this branch to
            // validation only.
            dispatchGiftPk(ctype,info_jo);

        }
    }

    /**
     * optString yields an empty string for a missing key, so the posted user never has null text
     * fields.
     */
    private void handleSubscription(JSONObject info) {
        SubscriptionUser user = new SubscriptionUser();
        user.nickName = info.optString("nickName");
        user.text = info.optString("text");
        user.rid = info.optString("rid");

        EventBus.getDefault().post(user);
    }

    /**
     * Shared by the non-packet check, the type 5 and type 15 branches and both apply handlers; it
     * wraps the given text in a PkJsonParseError.
     */
    private void reportJsonParseError(String errorStr) {
        PkJsonParseError error = new PkJsonParseError();
        error.errorJson = errorStr;
        EventBus.getDefault().post(error);
    }

    /**
     * Built from ctype 8 of type 5; missing numeric keys read as 0.
     */
    private void handlePkConnectSucceed(JSONObject info) {
        PkConnectSucceed succeed = new PkConnectSucceed();
        succeed.isFrom = info.optInt("is_from");
        succeed.winNum = info.optString("winNum");
        succeed.startTime = info.optLong("startTime");
        succeed.endTime = info.optLong("endTime");
        succeed.channelId = info.optString("channelId");
        succeed.punishDuration = info.optLong("punish_duration");
        succeed.pkType = info.optInt("pk_type");
        succeed.pkCutTotal = info.optInt("pk_cut_total");
        succeed.pkCutRemain = info.optInt("pk_cut_remain");

        JSONObject userInfo = info.optJSONObject("userInfo");
        // The nested user entity is created only when "userInfo" is present, so otherwise this
        // method leaves the field unset, whereas the reply handlers always create one.
        if(userInfo != null) {
            succeed.userinfo = new PkConnectSucceed.UserInfo();
            succeed.userinfo.rid = userInfo.optString("rid");
            // The lowercase JSON key "roomid" fills roomId, and "person_num" fills personNum.
            succeed.userinfo.roomId = userInfo.optString("roomid");
            succeed.userinfo.nickName = userInfo.optString("nickName");
            succeed.userinfo.avatar = userInfo.optString("avatar");
            succeed.userinfo.level = userInfo.optString("level");
            succeed.userinfo.cName = userInfo.optString("cname");
            succeed.userinfo.winNum = userInfo.optString("winNum");
            succeed.userinfo.personNum = userInfo.optString("person_num");
        }

        EventBus.getDefault().post(succeed);
    }

    /**
     * Reached from both regular PK (type 5) and gift PK (type 15) with ctype 58, so both kinds
     * post the same PkShowDanmuEvent class.
     */
    private void handlePkShowDanmu(JSONObject info) {
        PkShowDanmuEvent evt = new PkShowDanmuEvent();
        evt.url = info.optString("url");
        evt.name = info.optString("name");
        evt.b_color = info.optString("b_color");

        EventBus.getDefault().post(evt);
    }

    private void handlePkJoinChannelError(JSONObject info) {
        PkJoinChannelError err = new PkJoinChannelError();
        err.channelId = info.optString("channelId");
        // The JSON key "errId" fills the field errRid.
        err.errRid = info.optString("errId");
        err.fromRid = info.optString("fromrid");
        err.toRid = info.optString("torid");

        EventBus.getDefault().post(err);
    }

    private void handleEnterRoom(JSONObject infoObj) {

        EnterRoomInfo info = new EnterRoomInfo();
        info.level = infoObj.optString("level");
        info.nickName = infoObj.optString("nickName");
        info.ranktext = infoObj.optString("ranktext");
        info.text = infoObj.optString("text");
        // Explicit empty defaults here match what optString already returns for a missing key.
        info.rid = infoObj.optString("rid", "");
        info.vip_level = infoObj.optString("vip_level", "");
        info.vip_cate = infoObj.optString("vip_cate", "");
        // A missing "HighLevel" gives -1, which keeps it apart from a real level of 0.
        info.hightLevel = infoObj.optInt("HighLevel", -1);

        EventBus.getDefault().post(info);
    }

    /**
     * An apply without a nested "from_userinfo" object cannot name the sender, so it becomes a
     * parse error and no apply event is posted.
     */
    private void handlePkApply(JSONObject info) {
        JSONObject user_info = info.optJSONObject("from_userinfo");
        if(user_info == null) {
            reportJsonParseError(info.toString());
            return;
        }

        PkApplyEvent evt = new PkApplyEvent();
        evt.fromUserInfo = new PkApplyEvent.FromUserInfo();
        evt.fromUserInfo.rid = user_info.optString("rid");
        evt.fromUserInfo.nickName = user_info.optString("nickName");
        evt.fromUserInfo.avatar = user_info.optString("avatar");
        evt.fromUserInfo.level = user_info.optString("level");
        evt.fromUserInfo.cname = user_info.optString("cname");
        evt.fromUserInfo.person_num = user_info.optString("person_num");

        EventBus.getDefault().post(evt);
    }

    /**
     * Unlike the first apply, the re-apply reads the sender fields directly from "info" rather
     * than from a nested object.
     */
    private void handlePkReApply(JSONObject info) {
        PkReApplyEvent evt = new PkReApplyEvent();
        evt.rid = info.optString("rid");
        evt.nickName = info.optString("nickName");
        evt.avatar = info.optString("avatar");
        evt.level = info.optString("level");
        evt.cname = info.optString("cname");
        evt.person_num = info.optString("person_num");

        EventBus.getDefault().post(evt);
    }

    /**
     * Same field layout as handlePkReply, but it posts a PkReReplyAgreeEvent for ctype 12.
     */
    private void handlePkReReplyAgree(JSONObject info) {

        PkReReplyAgreeEvent evt = new PkReReplyAgreeEvent();
        evt.isFrom = info.optInt("is_from");
        evt.winNum = info.optString("winNum");
        evt.isAgree = info.optInt("isagree");
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");
        evt.startTime = info.optLong("startTime");
        evt.endTime = info.optLong("endTime");
        evt.punishDuration = info.optLong("punish_duration");
        evt.channelId = info.optString("channelId");

        JSONObject userInfo = info.optJSONObject("userInfo");
        // The user entity is created even when "userInfo" is missing, so subscribers always get a
        // non-null object whose fields then stay at their defaults.
        evt.userInfo = new PkReReplyAgreeEvent.UserInfo();
        if(userInfo != null) {
            evt.userInfo.rid = userInfo.optString("rid");
            evt.userInfo.roomId = userInfo.optString("roomid");
            evt.userInfo.nickName = userInfo.optString("nickName");
            evt.userInfo.avatar = userInfo.optString("avatar");
            evt.userInfo.level = userInfo.optString("level");
            evt.userInfo.cname = userInfo.optString("cname");
            evt.userInfo.winNum = userInfo.optString("winNum");
            evt.userInfo.person_num = userInfo.optString("person_num");
        }

        EventBus.getDefault().post(evt);
    }

    private void handlePkReReplyCancel(JSONObject info) {
        PkReReplyCancelEvent evt = new PkReReplyCancelEvent();
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");

        EventBus.getDefault().post(evt);
    }

    /**
     * "isagree" is kept as the raw integer, 0 when absent, rather than turned into a boolean as
     * the RTC reply does.
     */
    private void handlePkReply(JSONObject info) {
        PkReplyEvent evt = new PkReplyEvent();
        evt.isFrom = info.optInt("is_from");
        evt.winNum = info.optString("winNum");
        evt.isAgree = info.optInt("isagree");
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");
        evt.startTime = info.optLong("startTime");
        evt.endTime = info.optLong("endTime");
        evt.punishDuration = info.optLong("punish_duration");
        evt.channelId = info.optString("channelId");

        JSONObject userInfo = info.optJSONObject("userInfo");
        // Always allocated, as in the re-reply handler, so evt.userInfo is never null when posted.
        evt.userInfo = new PkReplyEvent.UserInfo();
        if(userInfo != null) {
            evt.userInfo.rid = userInfo.optString("rid");
            evt.userInfo.roomId = userInfo.optString("roomid");
            evt.userInfo.nickName = userInfo.optString("nickName");
            evt.userInfo.avatar = userInfo.optString("avatar");
            evt.userInfo.level = userInfo.optString("level");
            evt.userInfo.cname = userInfo.optString("cname");
            evt.userInfo.winNum = userInfo.optString("winNum");
            evt.userInfo.person_num = userInfo.optString("person_num");
        }

        EventBus.getDefault().post(evt);
    }

    private void handlePkApplyCancel(JSONObject info) {

        PkApplyCancelEvent evt = new PkApplyCancelEvent();
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");

        EventBus.getDefault().post(evt);
    }

    /**
     * Missing scores, states and duration read as 0.
     */
    private void handlePkInterrupt(JSONObject info) {
        PkInterruptEvent evt = new PkInterruptEvent();
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");
        evt.oprid = info.optString("oprid");
        evt.fromStat = info.optInt("fromStat");
        // The JSON key "toStat" fills toState.
        evt.toState = info.optInt("toStat");
        evt.fromScore = info.optInt("fromScore");
        evt.toScore = info.optInt("toScore");
        evt.duration = info.optLong("duration");
        // A missing "restart" gives -1, so subscribers can tell an absent value from a real 0.
        evt.pkAgainTime = info.optInt("restart",-1);
        EventBus.getDefault().post(evt);
    }

    private void handlePkRandom(JSONObject info) {

        PkRandomEvent evt = new PkRandomEvent();
        evt.isFrom = info.optInt("is_from");
        evt.startTime = info.optLong("startTime");
        evt.endTime = info.optLong("endTime");
        // "punish_duration" is read with optInt here, while the connect and reply handlers read it
        // with optLong.
        evt.punishDuration = info.optInt("punish_duration");
        evt.winNum = info.optString("winNum");
        evt.channelId = info.optString("channelId");

        JSONObject userInfo = info.optJSONObject("userInfo");
        // When "userInfo" is absent, the user entity is not created here, as in
        // handlePkConnectSucceed.
        if(userInfo != null) {
            evt.userInfo = new PkRandomEvent.UserInfo();
            evt.userInfo.rid = userInfo.optString("rid");
            evt.userInfo.roomId = userInfo.optString("roomid");
            evt.userInfo.nickName = userInfo.optString("nickName");
            evt.userInfo.avatar = userInfo.optString("avatar");
            evt.userInfo.level = userInfo.optString("level");
            evt.userInfo.cname = userInfo.optString("cname");
            evt.userInfo.winNum = userInfo.optString("winNum");
            evt.userInfo.person_num = userInfo.optString("person_num");
        }

        EventBus.getDefault().post(evt);
    }

    private void handlePkUpdate(JSONObject info) {


        PkUpdateEvent evt = new PkUpdateEvent();
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");
        // Scores are read as long here, while the interrupt handler reads them with optInt.
        evt.fromScore = info.optLong("fromScore");
        evt.toScore = info.optLong("toScore");
        evt.residueTime = info.optLong("residueTime");

        EventBus.getDefault().post(evt);
    }

    private void handlePkFinish(JSONObject info) {

        PkFinishEvent evt = new PkFinishEvent();
        evt.fromRid = info.optString("fromrid");
        evt.toRid = info.optString("torid");
        evt.startTime = info.optLong("startTime");
        evt.endTime = info.optLong("endTime");

        EventBus.getDefault().post(evt);
    }

    /**
     * Unlike handlePkApply, a missing "from_userinfo" drops the RTC apply without posting an
     * error.
     */
    private void handleRtcApply(JSONObject info) {
        JSONObject user_info = info.optJSONObject("from_userinfo");
        if(user_info == null) {
            return;
        }

        RTCApply evt = new RTCApply();
        evt.fromUserInfo = new RTCApply.FromUserInfo();
        evt.fromUserInfo.rid = user_info.optString("rid");
        evt.fromUserInfo.nickName = user_info.optString("nickName");
        evt.fromUserInfo.avatar = user_info.optString("avatar");
        evt.fromUserInfo.level = user_info.optString("level");
        evt.fromUserInfo.cname = user_info.optString("cname");

        EventBus.getDefault().post(evt);

    }

    private void handleRtcReply(JSONObject info) {
        RTCReply reply = new RTCReply();
        // A null default separates a missing key from empty text; only the exact text "1" gives
        // agree = true, and a JSON number 1 is converted to "1" by optString, so it counts as
        // well.
        String isagreestr = info.optString("isagree", null);
        if(isagreestr != null && isagreestr.equals("1")) {
            reply.agree = true;
        } else {
            reply.agree = false;
        }
        reply.fromRid = info.optString("fromrid");
        reply.toRid = info.optString("torid");
        reply.channelId = info.optString("channelId");

        EventBus.getDefault().post(reply);
    }

    private void handleRtcApplyCancel(JSONObject info) {
        RTCApplyCancel cancel = new RTCApplyCancel();
        cancel.fromRid = info.optString("fromrid");
        cancel.toRid = info.optString("torid");

        EventBus.getDefault().post(cancel);
    }

    private void handleRtcInterrupt(JSONObject info) {
        RTCInterrupt interrupt = new RTCInterrupt();
        interrupt.fromRid = info.optString("fromrid");
        interrupt.toRid = info.optString("torid");
        interrupt.oprid = info.optString("oprid");

        EventBus.getDefault().post(interrupt);
    }
    /***
     * 链接下一个流
     */
    private void handleNewAnchor(JSONObject obj) {
        // Copies the two keys "succ_key" and "next_key" into the event; when they are missing,
        // both hold empty strings.
        NewAnchorEvent event = new NewAnchorEvent();
        event.succKey = obj.optString("succ_key");
        event.nextKey = obj.optString("next_key");

        EventBus.getDefault().post(event);
    }

    private void handleGamePkJsonParseError(JSONObject dataObj) {
        // The error carries the JSON text of whichever object was incomplete: the whole body or
        // its "data" object.
        GamePkJsonParseError err = new GamePkJsonParseError();
        err.errorJson = dataObj.toString();
        EventBus.getDefault().post(err);
    }

    private void handleGamePkStart(JSONObject info) {
        // The game PK handlers leave all field mapping to each entity's parse method and only
        // allocate and post the result.
        GamePkStart evt = new GamePkStart();
        evt.parse(info);
        EventBus.getDefault().post(evt);
    }

    private void handleGamePkUpdate(JSONObject info) {
        GamePkUpdate evt = new GamePkUpdate();
        evt.parse(info);
        EventBus.getDefault().post(evt);
    }

    private void handleGamePkEnd(JSONObject info) {

        GamePkEnd evt = new GamePkEnd();
        evt.parse(info);
        EventBus.getDefault().post(evt);
    }

    private void handleGamePkSend(JSONObject info) {
        GamePkSend evt = new GamePkSend();
        evt.parse(info);
        EventBus.getDefault().post(evt);

    }

    private void handleGamePkRefuse(JSONObject info) {
        GamePkRefuse evt = new GamePkRefuse();
        evt.parse(info);
        EventBus.getDefault().post(evt);

    }

    private void handleGamePkInterrupt(JSONObject infoObj) {

        GamePkInterrupt evt = new GamePkInterrupt();
        evt.parse(infoObj);
        EventBus.getDefault().post(evt);
    }

    /**
     * 礼物PK消息（type为15）按 ctype 分发：1、申请 2、回复 3、申请取消 4、中断 5、随机 6、更新
     *
     * @param info_jo 内容
     */

    private void dispatchGiftPk(int ctype, JSONObject info_jo) {

        // Besides the ctypes 1 to 6 named above, ctype 58 reuses the regular PK danmu handler, and
        // any ctype accepted by GiftPkStageEvent.isPkStageType becomes a stage event; anything
        // else is ignored.
        if (1 == ctype) {//申请
            handleGiftPkApply(info_jo);
        } else if (2 == ctype) {//回复
            handleGiftPkReply(info_jo);
        } else if (3 == ctype) {//取消
            handleGiftPkApplyCancel(info_jo);
        } else if (4 == ctype) {//中断
            handleGiftPkInterrupt(info_jo);
        } else if (5 == ctype) {//随机
            handleGiftPkRandom(info_jo);
        } else if (6 == ctype) {//更新
            handleGiftPkUpdate(info_jo);
        } else if (58 == ctype) {
            handlePkShowDanmu(info_jo);
        } else if (GiftPkStageEvent.isPkStageType(ctype)) {
            // A null result from the stage parser means nothing is posted.
            GiftPkStageEvent stageEvent = GiftPkStageEvent.parsePkStageEvent(ctype, info_jo);
            if (stageEvent != null)
                EventBus.getDefault().post(stageEvent);
        }

    }

    private void handleGiftPkApply(JSONObject info_jo) {
        // As in the regular PK apply, a missing "from_userinfo" object is reported as a
        // PkJsonParseError and no apply event is posted.
        JSONObject userInfo_jo = info_jo.optJSONObject("from_userinfo");
        if (userInfo_jo == null) {
            reportJsonParseError(info_jo.toString());
            return;
        }

        GiftPkApplyEvent evt = new GiftPkApplyEvent();
        evt.fromUserInfo = new GiftPkApplyEvent.FromUserInfo();
        // The sender fields are filled by the nested entity's own parse method instead of key by
        // key here.
        evt.fromUserInfo.parse(userInfo_jo);
        EventBus.getDefault().post(evt);

    }

    private void handleGiftPkReply(JSONObject info_jo) {
        // The remaining gift PK handlers have no checks of their own; each passes the whole "info"
        // object to its entity's parse method and posts the result.
        GiftPkReplyEvent giftPkReplyEvent = new GiftPkReplyEvent();
        giftPkReplyEvent.parse(info_jo);
        EventBus.getDefault().post(giftPkReplyEvent);
    }

    private void handleGiftPkApplyCancel(JSONObject info_jo) {
        GiftPkApplyCancelEvent giftPkApplyCancelEvent = new GiftPkApplyCancelEvent();
        giftPkApplyCancelEvent.parse(info_jo);
        EventBus.getDefault().post(giftPkApplyCancelEvent);

    }


    private void handleGiftPkInterrupt(JSONObject info_jo) {
        GiftPkInterruptEvent giftPkInterruptEvent = new GiftPkInterruptEvent();
        giftPkInterruptEvent.parse(info_jo);
        EventBus.getDefault().post(giftPkInterruptEvent);
    }


    private void handleGiftPkRandom(JSONObject info_jo) {

        GiftPkRandomEvent giftPkRandomEvent = new GiftPkRandomEvent();
        giftPkRandomEvent.parse(info_jo);
        EventBus.getDefault().post(giftPkRandomEvent);


    }


    private void handleGiftPkUpdate(JSONObject info_jo) {

        GiftPkUpdateEvent giftPkUpdateEvent = new GiftPkUpdateEvent();
        giftPkUpdateEvent.parse(info_jo);
        EventBus.getDefault().post(giftPkUpdateEvent);

    }
}
