package tv.panda.live.panda.data;

/**
 * One chat, gift, combo, danmaku or enter-room line as the anchor's views show it. PushManager builds it from a
 * PushInfo; the views fill and read the fields they show.
 */
public class PushMessage {

    public enum MsgReceiverType {
        MSG_RECEIVER_NORMAL,
        MSG_RECEIVER_ROOM_ADMIN,
        MSG_RECEIVER_ROOM_OWNER,
        MSG_RECEIVER_ROOM_SUPER_ADMIN,
        MSG_RECEIVER_ARMANI_SUPER_ADMIN,
        MSG_RECEIVER_HEADER_MASTER,
        MSG_RECEIVER_HELLO_GIRLS,
        MSG_RECEIVER_REMIND_FOLLOW,
        MSG_ENTER_ROOM,
        MSG_BROADCAST,
        MSG_HEADER,
        MSG_PROMPT
    }

    public long time;
    public long timestamp;
    public int type;
    public int msgType;
    public int messageType;
    public MsgReceiverType receiverType = MsgReceiverType.MSG_RECEIVER_NORMAL;

    public String nickName = "";
    public String userName = "";
    public String displayName = "";
    public String name = "";
    public String description = "";
    public String content = "";
    public String contentExt = "";
    public String text = "";
    public String rid = "";
    public String roomId = "";
    public String vid = "";
    public String avatar = "";
    public String identity = "";
    public String spIdentity = "";
    public String platform = "";
    public String level = "";
    public String color = "";
    public String textColor = "";
    public String bgColor = "";
    public String badge = "";
    public PushInfo.MedalInfo medal;
    public int medalLevel;
    public String danmakuStyle = "";
    public String payMsg = "";
    public String rankText = "";
    public String vipCate = "";
    public int vipLevel;
    public String worldMessageLevel = "";
    public String userMessage = "";
    public String url = "";
    public String messageId = "";
    public String exp = "";
    public String oldLevel = "";
    public String newLevel = "";

    public String giftId = "";
    public String giftName = "";
    public String giftIcon = "";
    public String giftPrice = "";
    public String giftGroup = "";
    public String giftSenderName = "";
    public String giftSenderId = "";
    public String price = "";
    public String count = "";
    public String comboCount = "";
    public String comboId = "";
    public String effectId = "";
    public String effectUrl = "";
    public String firstReward;
    public String firstReceived = "";

    public String promptType = "";
    public String promptColor = "";
    public boolean rainbow;
}
