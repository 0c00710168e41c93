package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.DanmuContract;
import com.pridatra.videoliveplatform.ufo.data.model.RewardExtra;

import java.util.Collections;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Turns the claw machine room's messages into chat rows: users' lines (type 0), and notices
 * (type 4) for system messages and prize announcements. The user's own lines are shown at once.
 */
public class DanmuPresenter extends DanmuContract.Presenter {

    private final PlayerService accountService;
    private Message.MsgReceiverType receiverType = Message.MsgReceiverType.MSG_RECEIVER_NORMAL;

    public DanmuPresenter(AppServices app) {
        this.accountService = app.getAccountService();
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (getView() != null) {
            getView().updateRoomState(roomInfo, firstLoad, stateOnly);
        }
    }

    @Override
    public void showNotice(String notice) {
        show(notice(notice));
    }

    @Override
    public void handleChatMessage(DMMessage message) {
        if (message.data == null) {
            return;
        }
        if (message.basicType == 1) {
            Message.MsgReceiverType type = ReceiverTypeResolver.resolveReceiverType(message.data.from.identity, message.data.from.sp_identity);
            show(new Message(0, message.data.from.nickName + ":", message.data.from.nameColor,
                    String.valueOf(message.data.content), type, message.data.from.level,
                    message.data.from.rid, message.data.from.msgcolor, message.data.from.badge,
                    message.time, message.data.from.ispay, ""));
        } else if (message.data.content instanceof RewardExtra) {
            RewardExtra extra = (RewardExtra) message.data.content;
            show(notice(extra.card.nickName));
        } else if (message.data.content != null) {
            show(notice(String.valueOf(message.data.content)));
        }
    }

    @Override
    public void sendDanmu(String msg, String textColor, String isPay) {
        show(new Message(0, accountService.getUserInfo().getUserDisplayName() + ":", "", msg,
                receiverType, String.valueOf(accountService.getUserInfo().level),
                String.valueOf(accountService.getUserInfo().rid), textColor,
                accountService.getUserInfo().badge, String.valueOf(System.currentTimeMillis() / 1000),
                isPay, ""));
    }

    @Override
    public void setReceiverType(Message.MsgReceiverType receiverType) {
        this.receiverType = receiverType;
    }

    private Message notice(String text) {
        return new Message(4, "", "", text, Message.MsgReceiverType.MSG_RECEIVER_NORMAL, "", "", "",
                "", "", "", "");
    }

    private void show(Message message) {
        if (getView() != null) {
            getView().addMessages(Collections.singletonList(message));
        }
    }
}
