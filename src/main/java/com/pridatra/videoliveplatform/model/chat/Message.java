package com.pridatra.videoliveplatform.model.chat;

import com.pridatra.videoliveplatform.hero.data.model.VipGiftInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.room.WinningInLuckyGiftInfo;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;

/**
 * One line of a room's chat list. type says how it is drawn (0 a user's message, 1 a notice
 * with a name, 2 a voice-room line, 4 a system line, 5 a gift, 7 a gift with the sender, 8 a lucky
 * win), itemType which list cell shows it; the rest is the sender as the danmu packet gives it.
 */
public class Message {
    public enum MsgReceiverType {
        MSG_RECEIVER_NORMAL, MSG_RECEIVER_ROOM_ADMIN, MSG_RECEIVER_ROOM_SUPER_ADMIN, MSG_RECEIVER_ROOM_OWNER,
        MSG_RECEIVER_HELLO_GIRLS, MSG_RECEIVER_HEADER_MASTER, MSG_RECEIVER_REMIND_FOLLOW, MSG_RECEIVER_ARMANI_SUPER_ADMIN,
        MSG_HEADER, MSG_ENTER_ROOM, MSG_BROADCAST, MSG_PROMPT
    }

    private int type;
    public int itemType;
    public String userName = "";
    public String nameColor = "";
    private String content = "";
    public MsgReceiverType msg_owner = MsgReceiverType.MSG_RECEIVER_NORMAL;
    public String userLevel = "";
    public String rid = "";
    public String textColor = "";
    public String fromUserBadge = "";
    public String contentTime = "";
    public String ispay = "";
    public String payrank = "";
    public String avatar = "";
    public String roomId = "";
    public String hostLevel = "";
    public String groupId = "";
    public String groupName = "";
    public int badgeLevel = 1;
    public String badgeMedal = "";
    public int badgeType = 1;
    public int fleetIconIndex = -1;
    public String bubbleId = "";
    public String pgc_barrage = "";
    public int vipLevel;
    public int vipCate;
    public String danmuConfExtra = "";
    public int user_sp;
    public int user_md;
    public int oct_userLevel;
    public String chatRoomLevelBadge = "";
    public String dynamicFaceUrl = "";
    public RoomInNoticeInfo roomInNoticeInfo;
    public WinningInLuckyGiftInfo winningInLuckyGiftInfo;
    public GiftDataInfo giftDataInfo;
    public VipGiftInfo heroEnableInfo;

    public Message() {
    }

    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor) {
        this.type = type;
        this.userName = userName;
        this.nameColor = nameColor;
        this.content = content;
        this.msg_owner = owner;
        this.userLevel = userLevel;
        this.rid = rid;
        this.textColor = textColor;
    }

    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor, String fromUserBadge, String contentTime, String ispay, String payrank) {
        this(type, userName, nameColor, content, owner, userLevel, rid, textColor);
        this.fromUserBadge = fromUserBadge;
        this.contentTime = contentTime;
        this.ispay = ispay;
        this.payrank = payrank;
    }

    /**
     * The thirteenth value is the sender's avatar; a voice-room line passes the room id there.
     */
    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor, String fromUserBadge, String contentTime, String ispay, String payrank,
                   String avatar) {
        this(type, userName, nameColor, content, owner, userLevel, rid, textColor, fromUserBadge, contentTime, ispay, payrank);
        this.avatar = avatar;
        this.roomId = avatar;
    }

    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor, String fromUserBadge, String contentTime, String ispay, String payrank,
                   String avatar, String hostLevel, String groupId, String groupName, int badgeLevel, String badgeMedal,
                   int badgeType) {
        this(type, userName, nameColor, content, owner, userLevel, rid, textColor, fromUserBadge, contentTime, ispay, payrank,
                avatar);
        this.hostLevel = hostLevel;
        this.groupId = groupId;
        this.groupName = groupName;
        this.badgeLevel = badgeLevel;
        this.badgeMedal = badgeMedal;
        this.badgeType = badgeType;
    }

    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor, String fromUserBadge, String contentTime, String ispay, String payrank,
                   String avatar, String hostLevel, String groupId, String groupName, int badgeLevel, String badgeMedal,
                   int badgeType, String pgc_barrage, int vipLevel, int vipCate) {
        this(type, userName, nameColor, content, owner, userLevel, rid, textColor, fromUserBadge, contentTime, ispay, payrank,
                avatar, hostLevel, groupId, groupName, badgeLevel, badgeMedal, badgeType);
        this.pgc_barrage = pgc_barrage;
        this.vipLevel = vipLevel;
        this.vipCate = vipCate;
    }

    public Message(int type, String userName, String nameColor, String content, MsgReceiverType owner, String userLevel,
                   String rid, String textColor, String fromUserBadge, String contentTime, String ispay, String payrank,
                   String avatar, String hostLevel, String groupId, String groupName, int badgeLevel, String badgeMedal,
                   int badgeType, int fleetIconIndex, String bubbleId, String pgc_barrage, int vipLevel, int vipCate,
                   String danmuConfExtra, int user_sp, int user_md, int oct_userLevel) {
        this(type, userName, nameColor, content, owner, userLevel, rid, textColor, fromUserBadge, contentTime, ispay, payrank,
                avatar, hostLevel, groupId, groupName, badgeLevel, badgeMedal, badgeType, pgc_barrage, vipLevel, vipCate);
        this.fleetIconIndex = fleetIconIndex;
        this.bubbleId = bubbleId;
        this.danmuConfExtra = danmuConfExtra;
        this.user_sp = user_sp;
        this.user_md = user_md;
        this.oct_userLevel = oct_userLevel;
    }

    /**
     * A user's chat line from a danmu packet; PGC rooms show the sender's PGC barrage mark.
     */
    public Message(DMMessage dm, MsgReceiverType owner, boolean pgcRoom, String payrank) {
        DMData.From from = dm.data.from;
        this.type = 0;
        this.userName = from.nickName + ":";
        this.nameColor = from.nameColor;
        this.content = dm.data.content == null ? "" : dm.data.content.toString();
        this.msg_owner = owner;
        this.userLevel = from.level;
        this.rid = from.rid;
        this.textColor = from.msgconf_color;
        this.fromUserBadge = from.badge;
        this.contentTime = dm.time;
        this.ispay = from.ispay;
        this.payrank = payrank;
        this.avatar = from.avatar;
        this.hostLevel = from.hostLevel;
        this.groupId = from.groupID;
        this.groupName = from.groupName;
        if (from.medal != null) {
            this.badgeLevel = from.medal.level;
            this.badgeMedal = from.medal.medal;
            this.badgeType = from.medal.type;
        }
        this.fleetIconIndex = from.fleetIconIndex;
        this.bubbleId = from.msgconf_bubble;
        this.pgc_barrage = pgcRoom ? from.pgc_barrage : "";
        this.vipLevel = from.vip_level;
        this.vipCate = from.vip_cate;
        this.danmuConfExtra = from.msgconf_extra;
        this.user_sp = from.user_sp;
        this.user_md = from.user_md;
        this.oct_userLevel = from.oct_userLevel;
    }

    public Message(int type, RoomInNoticeInfo info) {
        this.type = type;
        this.roomInNoticeInfo = info;
        if (info != null) {
            this.userName = info.nickName;
            this.avatar = info.avatar;
        }
    }

    public Message(int type, WinningInLuckyGiftInfo info) {
        this.type = type;
        this.winningInLuckyGiftInfo = info;
    }

    public Message(int type, String userName, String nameColor, VipGiftInfo info) {
        this.type = type;
        this.userName = userName;
        this.nameColor = nameColor;
        this.heroEnableInfo = info;
    }

    public Message(int type, String userName, String nameColor, String payrank, GiftDataInfo info) {
        this.type = type;
        this.userName = userName;
        this.nameColor = nameColor;
        this.payrank = payrank;
        this.giftDataInfo = info;
    }

    public int getType() {
        return type;
    }

    public String getContentText() {
        return content;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setRoomInNoticeInfo(RoomInNoticeInfo roomInNoticeInfo) {
        this.roomInNoticeInfo = roomInNoticeInfo;
    }

    public boolean isPgc_barrage() {
        return "1".equals(pgc_barrage);
    }
}
