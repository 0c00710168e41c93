package tv.panda.live.panda.data;

import org.json.JSONObject;

/**
 * One push from the room's message channel, as PushMessageConverter parses it and PushManager dispatches it.
 */
public class PushInfo {

    /** The fan medal that a sender wears; active 1 shows it in the chat. */
    public static class MedalInfo {
        public int level;
        public String medal = "";
        public int type;
        public String updateTime = "";
        public int active;
    }

    /** The gift of a combo push (type 306). */
    public static class GiftInfo {
        public String uid = "";
        public String nickName = "";
        public String giftId = "";
        public String giftName = "";
        public String giftIcon = "";
        public String giftPrice = "";
        public String count = "";
        public String effectId = "";
        public String effectUrl = "";

        public String getDescription() {
            return giftName;
        }
    }

    public String type = "";
    public String dataType = "";
    public long time;
    public String content = "";
    public String description = "";
    public PushMessage.MsgReceiverType receiverType = PushMessage.MsgReceiverType.MSG_RECEIVER_NORMAL;

    public String rid = "";
    public String curId = "";
    public String nickName = "";
    public String userName = "";
    public String avatar = "";
    public String payMsg = "";
    public String identity = "";
    public String spIdentity = "";
    public String platform = "";
    public String level = "";
    public String color = "";
    public String bubble = "";
    public String badge = "";
    public MedalInfo medal;
    public int medalLevel;
    public String vipCate = "";
    public int vipLevel;
    public String msgConfType = "";
    public String bannedReason = "";
    public String danmakuStyle = "";

    public String toRoom = "";
    public String fromRoomId = "";
    public GiftInfo gift = new GiftInfo();
    public GiftDataInfo2 giftData;
    public String giftText = "";

    public String liveStatus = "";
    public String notice = "";
    public String rank = "";
    public String score = "";

    public UserTotalInfo userTotal;
    public String record = "";
    public JSONObject contributions;
    public JSONObject viewers;
    public String progress = "";
    public UserTotalInfo mostUser;
    public JSONObject ratio;
    public JSONObject pnum;
}
