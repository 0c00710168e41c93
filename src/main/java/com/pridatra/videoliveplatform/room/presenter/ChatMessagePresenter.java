/*
 * Turns incoming danmu events and locally built messages into one bounded chat list that is pushed
 * to the view. Raw DMMessage values enter through handleDanmu into dmMessageSubject, are filtered
 * and converted by convertToMessage, then re-emitted on messageSubject. sendMessage and the
 * add/remove helpers feed messageSubject directly, and its subscriber appends to messages, trims
 * it and calls showMessages. Setters store receiver type, badge, effect, item index and theme
 * color, which the message builders read later, and three small rank lists back getRankTag.
 * bindSubscriptions has to run before messages are pushed, because a PublishSubject drops items
 * that arrive with no subscriber.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.hero.data.model.VipGiftInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.chat.Message.MsgReceiverType;
import com.pridatra.videoliveplatform.model.chat.SystemNotifyInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.gift.GiftMessage;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.room.WinningInLuckyGiftInfo;
import com.pridatra.videoliveplatform.model.room.ZhuXianEffectInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.room.contract.ChatContract;

import java.util.ArrayList;
import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class ChatMessagePresenter extends ChatContract.PresenterBase {
    /**
     * Raw danmu stage, fed only by handleDanmu; its subscriber filters and converts before
     * anything reaches the list.
     */
    protected final rx.subjects.PublishSubject<DMMessage> dmMessageSubject = rx.subjects.PublishSubject.create();
    /**
     * Converted danmu and locally built messages both arrive here, so every message goes through
     * the same append-and-trim path.
     */
    protected final rx.subjects.PublishSubject<Message> messageSubject = rx.subjects.PublishSubject.create();
    private EnterRoomState roomInfo;
    /**
     * Kept at 230 entries or fewer after each add; replaced by a fresh list whenever it is
     * trimmed.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * The day, weekly and total rank lists each hold at most three entries and are cleared and
     * refilled by their own update method.
     */
    private List<GiftRankItem> dayRankItems = new ArrayList<>();
    private List<GiftRankItem> weeklyRankItems = new ArrayList<>();
    private List<GiftRankItem> totalRankItems = new ArrayList<>();
    private Message.MsgReceiverType receiverType = Message.MsgReceiverType.MSG_RECEIVER_NORMAL;
    private BadgeInfo badgeInfo = new BadgeInfo(true);
    /**
     * Stays -1 until setPageSize is called; passed into every message built by addGiftMessage.
     */
    private int itemIndex = -1;
    private ZhuXianEffectInfo effectInfo;
    private PlayerService accountService;
    private String themeColor;

    public ChatMessagePresenter(PlayerService accountService) {
        this.accountService = accountService;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(dmMessageSubject
                .filter(new rx.functions.Func1<DMMessage, Boolean>() {
                    @Override
                    public Boolean call(DMMessage dmMessage) {
                        // Catching here keeps an exception from reaching the stream, so a
                        // malformed message, such as one missing its sender, is dropped instead of
                        // ending the subscription.
                        try {
                            return isDanmuVisible(dmMessage);
                        } catch (Exception e) {
                            return false;
                        }
                    }

                    public Boolean isDanmuVisible(DMMessage dmMessage) {
                        Boolean ret;
                        // Only basicType 1 is checked against the current user; every other basic
                        // type passes.
                        if (dmMessage.basicType == 1) {
                            // The user's numeric rid is turned into a string so it can be compared
                            // case-insensitively with the sender rid string.
                            String curId = String.valueOf(accountService.getUserInfo().rid);
                            // skip chat messages sent by the current user
                            if (!curId.equalsIgnoreCase(dmMessage.data.from.rid)) {
                                ret = true;
                            } else {
                                ret = false;
                            }
                        } else {
                            ret = true;
                        }
                        return ret;
                    }
                })
                .subscribe(new rx.Subscriber<DMMessage>() {
                    @Override
                    public void onNext(DMMessage o) {
                        showDanmu(o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    // Conversion exceptions are swallowed and that message skipped; a null result,
                    // meaning an unhandled type or a notice that should not show, is not
                    // forwarded.
                    public void showDanmu(DMMessage dmMessage) {
                        Message msgShow;
                        try {
                            msgShow = convertToMessage(dmMessage);
                        } catch (Exception e) {
                            return;
                        }
                        if (msgShow != null) {
                            // Re-emitting instead of adding directly lets converted danmu share
                            // the list handling of local messages.
                            messageSubject.onNext(msgShow);
                        }
                    }
                }));

        cs.add(messageSubject
                .subscribe(new rx.Subscriber<Message>() {
                    @Override
                    public void onNext(Message message) {
                        addMessage(message);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Appends, trims when needed, then hands the current list to the view if one
                    // is attached.
                    public void addMessage(Message msgShow) {
                        messages.add(msgShow);

                        int msgSize = messages.size();
                        final int maxSize = 230;
                        final int remainSize = 59;
                        // Once the list passes 230 entries it is cut to a sublist. With 231
                        // entries that is indices 60 to 230, which keeps 171. The sublist is
                        // copied into a new ArrayList, so the list kept afterwards no longer
                        // depends on the old one.
                        if (msgSize > maxSize) {
                            List<Message> messagesWork = messages.subList(msgSize - maxSize + remainSize, msgSize);
                            List<Message> newList = new ArrayList<Message>(messagesWork);
                            messages = newList;
                            if (isViewAttached()) {
                                // The view gets the trimmed copy; in the other branch it gets the
                                // stored list itself.
                                getView().showMessages(newList);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().showMessages(messages);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomInfo = roomInfo;
        // Stores the room state even when no view is attached; only the display call depends on
        // the view.
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }

    @Override
    public void setReceiverType(Message.MsgReceiverType identity) {
        // Read back through getMsgReceiverType when addGiftMessage builds the user's own message.
        this.receiverType = identity;
    }

    @Override
    public void showBadge(BadgeInfo info) {
        // May be set to null; addGiftMessage falls back to default badge values in that case.
        badgeInfo = info;
    }

    @Override
    public void setPageSize(int index) {
        itemIndex = index;
    }

    @Override
    public void playZhuXianEffect(ZhuXianEffectInfo effectInfo) {
        // Null means addGiftMessage sends zeros for the three effect fields.
        this.effectInfo = effectInfo;
    }

    @Override
    public Message.MsgReceiverType getMsgReceiverType() {
        return receiverType;
    }

    @Override
    public void handleDanmu(DMMessage message) {
        dmMessageSubject.onNext(message);
    }

    @Override
    public void sendMessage(Message message) {
        messageSubject.onNext(message);
    }

    @Override
    public void addGiftMessage(String message, String color, String isPaid) {
        String liver_level = "";
        String groupid = "";
        String groupName = "";
        // Host level and group fields are filled only when the view reports no messages; otherwise
        // they stay empty strings.
        if (!getView().hasMessages()) {
            if (accountService.getUserInfo().isHost()) {
                liver_level = accountService.getUserInfo().hostLevel.c_lv;
            }
            groupid = accountService.getUserInfo().campusInfo.groupId;
            groupName = accountService.getUserInfo().campusInfo.groupName;
        }
        int user_bl = 1;
        String user_m = "";
        int user_mr = 1;

        // Badge values replace the defaults (level 1, empty medal, type 1) only when both active
        // and status equal 1.
        if (badgeInfo != null) {
            if (1 == badgeInfo.active && 1 == badgeInfo.status) {
                user_bl = badgeInfo.level;
                user_m = badgeInfo.medal;
                user_mr = badgeInfo.type;
            }
        }

        int user_sp = 0;
        int use_md = 0;
        int oct_userLevel = 0;
        if (effectInfo != null) {
            user_sp = effectInfo.user_sp;
            use_md = effectInfo.user_md;
            oct_userLevel = effectInfo.oct_userLevel;
        }
        UserInfo2 userInfo = accountService.getUserInfo();
        String bubbleId = ConfigManager.getPositionId();
        String itemType = "";
        // Item type "1" is set only for this exact color with no position id from ConfigManager;
        // any other combination leaves it empty.
        if ("#F5D2C7".equals(color) && TextUtils.isEmpty(bubbleId)) {
            itemType = "1";
        }
        // The timestamp is in whole seconds, and the rank tag comes from getRankTag for the
        // sender's own rid.
        final Message msgShow = new Message(0, userInfo.getUserDisplayName() + ":", "#ff7a47", message,
                getMsgReceiverType(), String.valueOf(userInfo.level), String.valueOf(userInfo.rid), color, userInfo.badge,
                String.valueOf(System.currentTimeMillis() / 1000), isPaid, getRankTag(userInfo.rid), userInfo.avatar, liver_level, groupid, groupName, user_bl, user_m, user_mr, itemIndex,
                bubbleId, "",userInfo.vip_level, userInfo.vip_cate, itemType, user_sp ,use_md,oct_userLevel);
        sendMessage(msgShow);
    }

    @Override
    public void addUserMessage(String message, String color) {

        // Type 4 messages carry no sender name, level or id; only text and color vary.
        final Message msgShow = new Message(4, "", "#999999", message,
                MsgReceiverType.MSG_RECEIVER_NORMAL, "", "", color, "", "", "", "");
        sendMessage(msgShow);
    }

    @Override
    public void addSystemMessage(String color) {
        // Only stores the color; no message is added. Gift message builders use it as their text
        // color, so it stays null until this is called.
        themeColor = color;
    }

    @Override
    public void refreshGiftRank(GiftRankInfo giftRank) {
        // Keeps the first min(size, 3) entries; a null ranking leaves the list empty, which
        // removes day tags from getRankTag.
        dayRankItems.clear();

        if (giftRank != null) {
            for (int i = 0; i < giftRank.top10.size() && i < 3; i++) {
                dayRankItems.add(giftRank.top10.get(i));
            }
        }
    }

    @Override
    public void handleGiftRank(GiftRankInfo giftRank) {
        // Same three-entry rule as the day list, for the weekly ranking.
        weeklyRankItems.clear();

        if (giftRank != null) {
            for (int i = 0; i < giftRank.top10.size() && i < 3; i++) {
                weeklyRankItems.add(giftRank.top10.get(i));
            }
        }
    }

    @Override
    public void updateGiftRank(GiftRankInfo giftRank) {
        // Same three-entry rule, for the total ranking, which getRankTag checks first.
        totalRankItems.clear();

        if (giftRank != null) {
            for (int i = 0; i < giftRank.top10.size() && i < 3; i++) {
                totalRankItems.add(giftRank.top10.get(i));
            }
        }
    }

    @Override
    public void removeMessage(String content) {
        // Built like addUserMessage but with a fixed color.
        Message msgShow = new Message(4, "", "#999999", content,
                MsgReceiverType.MSG_RECEIVER_NORMAL, "", "", "#1cd39b", "", "", "","");
        sendMessage(msgShow);
    }

    private Message buildTextMessage(DMMessage dmMessage, MsgReceiverType receiverType) {
        // Used for type 206; the content is cast to String, so other content types throw and
        // showDanmu drops the message.
        Message msgShow = new Message(1, dmMessage.data.from.nickName + " ", "#2ca614", (String) dmMessage.data.content,
                receiverType, "", dmMessage.data.from.rid, "", "", "", "", "");

        return msgShow;
    }

    private Message buildGiftMessage(DMMessage dmMessage, MsgReceiverType receiverType) {
        // Content is cast to GiftDataInfo; the gift name, combo and image come from it and the
        // color from themeColor.
        GiftDataInfo giftDataInfo = (GiftDataInfo) dmMessage.data.content;
        Message msgShow = new GiftMessage(dmMessage.data.from.nickName + " ", themeColor, giftDataInfo.name,
                giftDataInfo.combo, giftDataInfo.img, receiverType, dmMessage.data.from.rid);

        return msgShow;
    }

    private Message buildHostGiftMessage(DMMessage dmMessage, MsgReceiverType receiverType, String hostname) {
        GiftDataInfo giftDataInfo = (GiftDataInfo) dmMessage.data.content;
        // Same as buildGiftMessage but also carries the host name.
        Message msgShow = new GiftMessage(dmMessage.data.from.nickName + " ", themeColor, giftDataInfo.name,
                giftDataInfo.combo, giftDataInfo.img, receiverType, dmMessage.data.from.rid, hostname);

        return msgShow;
    }

    private Message buildSystemNotifyMessage(DMMessage message) {
        SystemNotifyInfo info = (SystemNotifyInfo) message.data.content;
        // Only show_notice "1" gives a message; any other value returns null, which showDanmu
        // skips.
        if ("1".equals(info.show_notice)) {
            return new Message(4, "", "#999999", info.msg,
                    MsgReceiverType.MSG_RECEIVER_NORMAL, "", "", "#FE0000", "", "", "","");
        } else {
            return null;
        }
    }

    private Message buildRoomNoticeMessage(DMMessage message) {
        Message msgShow = null;

        RoomInNoticeInfo info = (RoomInNoticeInfo) message.data.content;
        if (info == null) {
            return msgShow;
        }

        // spcType "1" picks item type 5 for vip_level 3 or more and 6 below that; "2" needs a
        // valid notice and a resolved item type other than -1; "3" needs a matching image config
        // entry; any other value returns null.
        if ("1".equals(info.spcType)) {
            msgShow = new Message(0, info);
            if (info.vip_level >= 3) {
                msgShow.setItemType(5);
            } else {
                msgShow.setItemType(6);
            }

        } else if ("2".equals(info.spcType)) {
            if (info.isValid()) {
                int itemType = RoomInNoticeInfo.getVerlMessageItemType(info);
                if (itemType != -1) {
                    msgShow = new Message(0, "", "#999999", info.nickName,
                            MsgReceiverType.MSG_RECEIVER_NORMAL, "", info.rid,
                            "", "", "", "", "", info.avatar);
                    msgShow.setRoomInNoticeInfo(info);
                    msgShow.setItemType(itemType);
                }
            }
        } else if ("3".equals(info.spcType)) {
            ImageConfInRoomInfo.ImageConfInRoomItem infoItem = ImageConfInRoomInfo.findInRoomItem(info.type);
            if (infoItem != null) {
                msgShow = new Message(0, info);
                msgShow.setItemType(9);
            }
        }

        return msgShow;
    }

    /**
     * Dispatches on dmMessage.type to a builder and returns null for any type not listed, so
     * unknown types never reach the chat list.
     */
    public Message convertToMessage(DMMessage dmMessage) {
        Message msgShow = null;
        // 消息对应的用户身份
        MsgReceiverType receiverType = ReceiverTypeResolver.resolveReceiverType(dmMessage.data.from.identity, dmMessage.data.from.sp_identity);
        // Taken from the view's hasMessages result, and false when there is no view.
        boolean isPGCRoom = isPgcRoom();
        if (dmMessage.type == 1) {
            msgShow = new Message(dmMessage, receiverType, isPGCRoom, getRankTagByUid(dmMessage.data.from.rid));
        } else if (dmMessage.type == 206) {
            msgShow = buildTextMessage(dmMessage, receiverType);
        } else if (dmMessage.type == 306 || dmMessage.type == 2003) {
            GiftDataInfo giftDataInfo = (GiftDataInfo) dmMessage.data.content;
            // Null content gives flag 0. Only gifts whose flag has bit 2 set are shown: a flag of
            // 3 gives 3 & 2 = 2 and is shown, a flag of 1 gives 0 and returns null.
            int flag = giftDataInfo != null ? PropInfo.convertPositionFlag(giftDataInfo.position) : 0;
            if((flag & 2) != 0){
                if (!TextUtils.isEmpty(giftDataInfo.hostname)) {
                    msgShow = buildHostGiftMessage(dmMessage, receiverType, giftDataInfo.hostname);
                } else {
                    msgShow = buildGiftMessage(dmMessage, receiverType);
                }
            }
        } else if (dmMessage.type == 7031) {
            GiftDataInfo info = (GiftDataInfo) dmMessage.data.content;
            if (info != null) {
                msgShow = new Message(7, dmMessage.data.from.nickName + ": ", "#999999",
                        getRankTagByUid(dmMessage.data.from.rid), info);
            }
        } else if (dmMessage.type == 100) {
            msgShow = buildSystemNotifyMessage(dmMessage);
        } else if (dmMessage.type == 32) {
            msgShow = buildRoomNoticeMessage(dmMessage);
        } else if (dmMessage.type == 9004) {
            // Same construction as type 1, with item type 4 set afterwards.
            msgShow = new Message(dmMessage, receiverType, isPGCRoom, getRankTagByUid(dmMessage.data.from.rid));
            msgShow.setItemType(4);
        } else if (dmMessage.type == 3602) {
            VipGiftInfo giftInfo = (VipGiftInfo) dmMessage.data.content;
            if (giftInfo != null) {
                msgShow = new Message(5, dmMessage.data.from.nickName + " ", "#a27a37", giftInfo);
            }
        } else if (dmMessage.type == 1033) {
            WinningInLuckyGiftInfo info = (WinningInLuckyGiftInfo) dmMessage.data.content;
            if(info != null){
                msgShow = new Message(8, info);
            }
        }

        return msgShow;
    }

    /**
     * Tags map rank positions to strings: total 0–2 give "0"–"2", weekly give "3"–"5", day give
     * "6"–"8". Lists are searched in that order and the first match wins, so a user second in
     * weekly and first in day gets "4". No match gives "".
     */
    public String getRankTag(int uid) {
        for (int i = 0; i < totalRankItems.size(); i++) {
            if (uid == totalRankItems.get(i).uid) {
                return i + "";
            }
        }

        for (int i = 0; i < weeklyRankItems.size(); i++) {
            if (uid == weeklyRankItems.get(i).uid) {
                return 3 + i + "";
            }
        }

        for (int i = 0; i < dayRankItems.size(); i++) {
            if (uid == dayRankItems.get(i).uid) {
                return 6 + i + "";
            }
        }

        return "";
    }

    private String getRankTagByUid(String fromUid) {
        String rankTag = "";
        if (!TextUtils.isEmpty(fromUid)) {
            // An unparseable id stays -1 and is still searched, so it only matches a rank item
            // whose uid is -1.
            int uid = -1;
            try {
                uid = Integer.parseInt(fromUid);
            } catch (Exception ex) {
            }

            return getRankTag(uid);
        }
        return rankTag;
    }

    private boolean isPgcRoom() {
        boolean ispgc = false;
        if (getView() != null) {
            ispgc = getView().hasMessages();
        }
        return ispgc;
    }

}
