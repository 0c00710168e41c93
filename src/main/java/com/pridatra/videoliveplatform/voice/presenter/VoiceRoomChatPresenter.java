/*
 * Builds the chat line list for a voice room from several inputs and pushes it to the view. The
 * user's own sent text, notices and Wukong redirect messages are built directly as Message
 * objects. Raw DMMessages go through dmMessageSubject, where the current user's own chat messages
 * are filtered out and convertToMessage maps each known type to a Message. Every line ends up in
 * messageSubject, whose single subscriber appends it to a bounded list and passes the list to the
 * view. Lines built before setChatRoomConf is called get no room level badge.
 */
package com.pridatra.videoliveplatform.voice.presenter;

import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.gift.GiftMessage;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.voice.contract.ChatMessageContract;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.wukong.entity.notice.RoomRedirectMessage;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class VoiceRoomChatPresenter extends ChatMessageContract.ChatMessagePresenter {

    /**
     * Its getUserInfo supplies the current user, both for the user's own lines and for the DM
     * filter.
     */
    private PlayerService accountService;
    private AppServices app;
    /**
     * Shown lines, oldest first. It is replaced by a trimmed copy when it grows too long.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Receiver type stamped on the user's own lines. Lines from other users get theirs from
     * ReceiverTypeResolver.
     */
    private Message.MsgReceiverType receiverType = Message.MsgReceiverType.MSG_RECEIVER_NORMAL;
    /**
     * Null until setChatRoomConf is called; while it is null, no line gets a room level badge.
     */
    private RoomLevelConfig chatRoomConf;
    private VoiceRoomInfo roomInfo;

    public VoiceRoomChatPresenter(AppServices app) {
        this.app = app;
        accountService = app.getAccountService();
    }

    /**
     * Raw DM input, fed by publishDMMessage. Neither subject replays, so anything published before
     * bindSubscriptions is lost.
     */
    protected final rx.subjects.PublishSubject<DMMessage> dmMessageSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Message> messageSubject = rx.subjects.PublishSubject.create();

    public void publishDMMessage(DMMessage message) {
        this.dmMessageSubject.onNext(message);
    }

    /**
     * Builds a line for text the current user sent, taken from the account's user info and stamped
     * with the time in seconds.
     */
    public void addUserMessage(String msg, String color) {

        String hostLevel = "";
        UserInfo2 userInfo2 = accountService.getUserInfo();
        // Host level is filled only for hosts; everyone else sends an empty string.
        if (userInfo2.isHost()) {
            hostLevel = userInfo2.hostLevel.c_lv;
        }
        String groupid = userInfo2.campusInfo.groupId;
        String groupName = userInfo2.campusInfo.groupName;
        int vip_level = userInfo2.vip_level;
        int vip_cate = userInfo2.vip_cate;
        Message message = new Message(0, userInfo2.getUserDisplayName() + ":", "#ff7a47", msg,
                receiverType,
                userInfo2.level + "",
                userInfo2.rid + "",
                color,
                userInfo2.badge,
                System.currentTimeMillis() / 1000 + "",
                "",
                "",
                userInfo2.avatar,
                hostLevel,
                groupid,
                groupName,
                1, "",
                1,
                "",
                vip_level,
                vip_cate
        );
        // Room level comes from roomInfo's user info, or is empty when setRoomInfo has not been
        // called.
        String levelText = roomInfo!=null?roomInfo.userInfo.roomLevel:"";
        if(chatRoomConf != null) {
            message.chatRoomLevelBadge = chatRoomConf.getBadgeByLevel(levelText);
        }
        messageSubject.onNext(message);
    }

    /**
     * Notice lines use type 5 and the short Message constructor, with no sender fields.
     */
    public void addNoticeMessage(String msg) {
        Message message = new Message(5,
                "",
                "#999999",
                msg,
                Message.MsgReceiverType.MSG_RECEIVER_NORMAL,
                "",
                "",
                "#1cd39b",
                "",
                "",
                "",
                "");
        messageSubject.onNext(message);
    }

    public void onWukongMessage(final WukongMessage wkMessage) {
        // Only type 4000 with ctype "1" yields a line; every other Wukong message is ignored. The
        // data is assumed to be a RoomRedirectMessage.
        if (4000 == wkMessage.type){
            RoomRedirectMessage voiceMessage = (RoomRedirectMessage) wkMessage.data;
            if ("1".equalsIgnoreCase(voiceMessage.type)) {
                Message message = new Message(2,
                        voiceMessage.nickName,
                        "#ffffff",
                        "",
                        Message.MsgReceiverType.MSG_RECEIVER_NORMAL,
                        voiceMessage.level,
                        voiceMessage.roomId + "",
                        "#ffffff",
                        "",
                        "",
                        "",
                        "",
                        voiceMessage.toRoom);
                // Item type 1 marks redirect lines; the in-room lines built below use 0.
                message.setItemType(1);
                messageSubject.onNext(message);
            }
        }
    }

    public void setReceiverType(Message.MsgReceiverType identity) {
        this.receiverType = identity;
    }

    public void setChatRoomConf(RoomLevelConfig chatRoomConf) {
        this.chatRoomConf = chatRoomConf;
    }

    public void setRoomInfo(VoiceRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {

        /** dm message **/
        subscriptions.add(dmMessageSubject
                .filter(new Func1<DMMessage, Boolean>() {
                    @Override
                    public Boolean call(DMMessage dmMessage) {
                        // Only basicType 1 messages are compared; every other kind passes the
                        // filter.
                        Boolean result = true;
                        // skip chat messages sent by the current user
                        if(dmMessage.basicType == 1) {
                            // The comparison ignores case. For example, an own rid of 123 and a
                            // from.rid of "123" drop the message.
                            String rid = String.valueOf(accountService.getUserInfo().rid);
                            result = !rid.equalsIgnoreCase(dmMessage.data.from.rid);
                        }
                        return result;
                    }
                })
                .subscribe(new Subscriber<DMMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DMMessage dmMessage) {
                        Message msgShow;
                        try {
                            // A cast inside the conversion throws a RuntimeException on unexpected
                            // content. That message is logged and dropped instead of ending the
                            // subscription.
                            msgShow = convertToMessage(dmMessage);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Null means the type is not shown, the invite operation is not an invite,
                        // or the gift is not flagged for this position.
                        if (msgShow != null) {
                            messageSubject.onNext(msgShow);
                        }
                    }
                }));

        /** message **/
        subscriptions.add(messageSubject.subscribe(new Subscriber<Message>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Message msg) {
                // Runs on whatever thread emits into messageSubject, since no scheduler is applied
                // here.
                messages.add(msg);
                int nowSize = messages.size();
                // once the list grows past 230, keep only its newest entries
                if(nowSize > 230) {
                    // Example: at 231 entries the copy starts at index 60 and keeps 171 entries,
                    // so trimming runs again only after 60 more lines. The copy is needed because
                    // subList is a view backed by the old list.
                    List<Message> subList = messages.subList(nowSize - 230 + 59, nowSize);
                    List<Message> newList = new ArrayList<>(subList);
                    messages = newList;
                    // The view gets the same list instance that the presenter keeps appending to,
                    // until the next trim replaces it.
                    if (isViewAttached()){
                        ((ChatMessageContract.ChatMessageView) getView()).showMessages(messages);
                    }
                } else if (isViewAttached()) {
                    ((ChatMessageContract.ChatMessageView) getView()).showMessages(messages);
                }
            }
        }));
    }

    /**
     * Maps a DM by its type: 8200 to a chat line, 306 to a gift line, 8221 to an invite line (type
     * 4), and 8210 and 8222 to in-room lines (types 3 and 6). Any other type returns null. The
     * sender's identity fields choose the receiver type.
     */
    public Message convertToMessage(DMMessage dmMessage) {
        Message show_msg = null;
        Message.MsgReceiverType recvType = ReceiverTypeResolver.resolveReceiverType(dmMessage.data.from.identity, dmMessage.data.from.sp_identity);
        if(dmMessage.type == 8200) {
            show_msg = createChatMessage(0, dmMessage, recvType);

        } else if (dmMessage.type == 306) {
            GiftDataInfo giftDataInfo = (GiftDataInfo) dmMessage.data.content;
            // The gift is shown only when the bit with value 2 is set in the converted flag. For
            // example, flag 3 shows it and flag 1 does not.
            int position = PropInfo.convertPositionFlag(giftDataInfo.position);
            if ((position & 2) != 0) {
                show_msg = createGiftMessage(dmMessage, recvType);
            }

        } else if (dmMessage.type == 8221) {
            VoiceInviteOptMessage inviteOptDMMessage = (VoiceInviteOptMessage) dmMessage.data.content;
            // Operations that are not invites produce no line.
            if (inviteOptDMMessage.isInvite()) {
                show_msg = createInRoomMessage(dmMessage, 4, recvType);
            }

        } else if (dmMessage.type == 8210) {
            show_msg = createInRoomMessage(dmMessage, 3, recvType);
        } else if (dmMessage.type == 8222) {
            show_msg = createInRoomMessage(dmMessage, 6, recvType);
        }

        if(chatRoomConf != null && show_msg != null) {
            // The badge comes from the sender's room_level, whereas addUserMessage uses roomInfo.
            show_msg.chatRoomLevelBadge = chatRoomConf.getBadgeByLevel(dmMessage.data.from.room_level);
        }

        return show_msg;
    }

    private Message createInRoomMessage(DMMessage dmMessage, int type, Message.MsgReceiverType recvType) {
        // All three in-room types expect VoiceInviteOptMessage content. Anything else throws
        // ClassCastException, which onNext catches.
        VoiceInviteOptMessage inviteOptDMMessage = (VoiceInviteOptMessage) dmMessage.data.content;

        // Overwrites the DM's sender fields with the content's user, so the line shows that user.
        // The DMMessage passed in is changed in place.
        dmMessage.data.from.nickName = inviteOptDMMessage.nickName;
        dmMessage.data.from.level = inviteOptDMMessage.level;
        dmMessage.data.from.avatar = inviteOptDMMessage.avatar;
        dmMessage.data.from.rid = String.valueOf(inviteOptDMMessage.rid);

        Message message = new Message(
                type,
                dmMessage.data.from.nickName,
                "#FEFFDB",
                dmMessage.data.content.toString(),
                recvType,
                dmMessage.data.from.level,
                dmMessage.data.from.rid,
                "#ffffff",
                "",
                dmMessage.time,
                dmMessage.data.from.ispay,
                "",
                dmMessage.data.from.avatar,
                dmMessage.data.from.hostLevel,
                "",
                "",
                1,
                "",
                1,
                "",
                dmMessage.data.from.vip_level,
                dmMessage.data.from.vip_cate);

        message.setItemType(0);

        // The content's icon URL becomes the line's dynamic face image.
        message.dynamicFaceUrl = inviteOptDMMessage.getIconUrl();
        return message;
    }

    private Message createGiftMessage(DMMessage dmMessage, Message.MsgReceiverType recvType) {
        GiftDataInfo giftDataInfo = (GiftDataInfo) dmMessage.data.content;

        // Gift lines are type 1, put a trailing space rather than a colon after the name, and
        // include the recipient's nickname.
        GiftMessage giftMessage = new GiftMessage(1,
                dmMessage.data.from.nickName + " ",
                "#FEFFDB",
                giftDataInfo.name,
                giftDataInfo.combo,
                giftDataInfo.img,
                recvType,
                dmMessage.data.from.rid,
                dmMessage.data.from.avatar,
                dmMessage.data.from.level,
                dmMessage.data.to.nickName,
                dmMessage.data.from.vip_level,
                dmMessage.data.from.vip_cate);
        return giftMessage;
    }

    private Message createChatMessage(int type, DMMessage dmMessage, Message.MsgReceiverType recvType) {

        String hostlevel = dmMessage.data.from.hostLevel;
        String groupid = dmMessage.data.from.groupID;
        String groupName = dmMessage.data.from.groupName;
        // Chat lines built from a DM carry no barrage text.
        String pgc_barrage = "";
        Message msg = buildMessage(
                type,
                dmMessage.data.from.badge,
                dmMessage.data.from.nickName,
                "#99ffffff",
                dmMessage.data.content.toString(),
                recvType,
                dmMessage.data.from.level,
                dmMessage.data.from.rid,
                "#ffffff",
                dmMessage.time,
                dmMessage.data.from.ispay,
                dmMessage.data.from.avatar,
                hostlevel,
                groupid,
                groupName,
                pgc_barrage,
                dmMessage.data.from.vip_level,
                dmMessage.data.from.vip_cate);
        return msg;
    }

    private Message buildMessage(int type, String fromUserBadge, String name, String namecolor, String content, Message.MsgReceiverType receiver_type,
                                 String level, String rid, String textcolor, String msgTime, String ispay, String avatar,
                                 String hostLevel, String groupid, String groupName, String pgc_barrage,
                                 int vip_lvl, int vip_cate) {

        // Every line built here gets a colon after the name and fixed values in the remaining
        // constructor arguments.
        return new Message(
                type,
                name + ":",
                namecolor,
                content,
                receiver_type,
                level,
                rid,
                textcolor,
                fromUserBadge,
                msgTime,
                ispay,
                "",
                avatar,
                hostLevel,
                groupid,
                groupName,
                1,
                "",
                1,
                -1,
                "",
                pgc_barrage,
                vip_lvl, vip_cate, "", 0, 0, 0);
    }
}
