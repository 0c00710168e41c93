/*
 * Turns incoming danmu and the user's own outgoing text into Message objects and keeps a bounded
 * list of them for the chat view. Danmu enter through onDanmu into dmMessageSubject, where they
 * are filtered and converted, then join the output of sendMessage and sendNotify on
 * messageSubject. The single subscriber of messageSubject appends each message to messages and
 * pushes the list to the view. Both subjects are PublishSubjects, which do not replay, so anything
 * emitted before bindSubscriptions has subscribed is lost.
 */
package com.pridatra.videoliveplatform.hq.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.hq.contract.ChatContract;
import com.pridatra.videoliveplatform.model.chat.Message;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.ColorUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChatPresenter extends ChatContract.Presenter {
  private AppServices app;
  private PlayerService accountService;
  private List<Message> messages = new ArrayList<>();
  /**
   * Only set here in the shown code, so every message from sendMessage is tagged
   * MSG_RECEIVER_NORMAL.
   */
  private Message.MsgReceiverType receiverType = Message.MsgReceiverType.MSG_RECEIVER_NORMAL;

  protected final rx.subjects.PublishSubject<DMMessage> dmMessageSubject = rx.subjects.PublishSubject.create();
  protected final rx.subjects.PublishSubject<Message> messageSubject = rx.subjects.PublishSubject.create();

  public ChatPresenter(AppServices app) {
    this.app = app;
    this.accountService = app.getAccountService();
  }

  @Override
  protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
    // Drops danmu whose basicType is 1 and whose sender rid equals the logged-in user's rid,
    // compared as strings ignoring case; with user rid 123, from.rid "123" is dropped, and any
    // other basicType passes unchecked.
    cs.add(dmMessageSubject.filter((DMMessage t1) -> {
      DMMessage dmsg = t1;
      // 过滤自己发出的弹幕
      if (dmsg.basicType == 1) {
        String rid = String.valueOf(accountService.getUserInfo().rid);
        return !rid.equalsIgnoreCase(dmsg.data.from.rid);
      }
      return true;
    }).subscribe(new Subscriber<DMMessage>() {
      @Override
      public void onCompleted() {

      }

      // Errors are ignored here, and after onError this chain delivers nothing more.
      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(DMMessage dmMessage) {
        handle(dmMessage);
      }

      private void handle(DMMessage dmMessage) {
        Message msgShow = convertDanmu(dmMessage);
        // convertDanmu gives null for non-chat types, and those are skipped rather than emitted.
        if (msgShow != null) messageSubject.onNext(msgShow);
      }
    }));

    cs.add(messageSubject.subscribe(new Subscriber<Message>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(Message message) {
        addMessage(message);
      }

      // Appends the message, and once the list passes 230 entries keeps only the newest ones in a
      // fresh ArrayList.
      private void addMessage(Message message) {
        messages.add(message);
        final int SHOW_CHAT_LINE = 230;
        int msgSize = messages.size();

        // 超出上限时只保留最新的一部分消息
        if (msgSize > SHOW_CHAT_LINE) {
          // The start index is msgSize - 230 + 59, so 171 messages remain: with msgSize 231 the
          // range is 60 to 231, and 59 more adds reach the limit again.
          List<Message> subList = messages.subList(msgSize - SHOW_CHAT_LINE + 59, msgSize);
          // subList is only a view of the old list, so it is copied before messages is replaced.
          List<Message> temp = new ArrayList<Message>(subList);
          messages = temp;
          if (isViewAttached()) {
            getView().showMessages(temp);
          }
        } else {
          if (isViewAttached()) {
            // The view gets the live list here, so later adds change the list it already holds
            // until the next trim swaps it out.
            getView().showMessages(messages);
          }
        }
      }
    }));
  }
  
  public void onDanmu(DMMessage message){
    dmMessageSubject.onNext(message);
  }

  public void sendMessage(String msg, String textColor) {
    sendMessage(msg, textColor, "");
  }

  /**
   * Builds a type 0 message from the logged-in user's profile and emits it locally on
   * messageSubject; nothing in this method sends it anywhere else.
   */
  public void sendMessage(String msg, String textColor, String pgc_barrage) {
    String hostLevel = "";
    if(accountService.getUserInfo().isHost()){
      hostLevel = accountService.getUserInfo().hostLevel.c_lv;
    }
    String groupid = accountService.getUserInfo().campusInfo.groupId;
    String groupName = accountService.getUserInfo().campusInfo.groupName;
    // The time field is whole seconds since the epoch, e.g. 1234567 ms gives "1234".
    Message message = new Message(
        0,
        accountService.getUserInfo().getUserDisplayName() + ":",
        "",
        msg,
        receiverType,
        String.valueOf(accountService.getUserInfo().level),
        String.valueOf(accountService.getUserInfo().rid),
        textColor,
        accountService.getUserInfo().badge,
        String.valueOf(System.currentTimeMillis() / 1000),
        "",
        "",
        accountService.getUserInfo().avatar,
        hostLevel,
        groupid,
        groupName,
        1,
        "",
        1,
        pgc_barrage,
        0,
        0
    );
    messageSubject.onNext(message);
  }

  public void sendNotify(String notify) {
    // Type 4 with the shorter constructor, carrying only the notice text and the normal receiver
    // type.
    Message message = new Message(
        4,
        "", //from_nickname
        "", //nickNameColor
        notify, //data
        Message.MsgReceiverType.MSG_RECEIVER_NORMAL,
        "", //from_level
        "", //from_rid
        "", //textcolor
        "", //badge
        "", //time
        "", //ispay
        ""
    );
    messageSubject.onNext(message);
  }

  /**
   * Resolves the receiver type from the sender's identity and sp_identity first, then builds a
   * Message only for type 1; other types return null.
   */
  public Message convertDanmu(DMMessage dmMessage) {
    Message showMsg = null;
    Message.MsgReceiverType recvType = ReceiverTypeResolver.resolveReceiverType(dmMessage.data.from.identity, dmMessage.data.from.sp_identity);
    //聊天消息转换
    if (dmMessage.type == 1) {
      showMsg = buildMessage(dmMessage, recvType, false);
    }
    return showMsg;
  }

  /**
   * When isPgcMsg is false, the sender's host level and group fields are kept, and when true they
   * stay empty; convertDanmu always passes false.
   */
  private Message buildMessage(DMMessage dmMessage, Message.MsgReceiverType recvType, boolean isPgcMsg) {
    Message showMsg;
    String hostLevel = "";
    String groupID = "";
    String groupName = "";
    String pgc_barrage = "";
    if(!isPgcMsg){
      hostLevel = dmMessage.data.from.hostLevel;
      groupID = dmMessage.data.from.groupID;
      groupName = dmMessage.data.from.groupName;
    }
    String msg_color = dmMessage.data.from.msgconf_color;
    // In a pgc room the colour comes from msgcolor and pgc_barrage is carried, instead of
    // msgconf_color.
    if(isPgcRoom()){
      pgc_barrage = dmMessage.data.from.pgc_barrage;
      msg_color = dmMessage.data.from.msgcolor;
    }
    // An empty or null colour gives textcolor "", so the message has no text colour of its own.
    if (TextUtils.isEmpty(msg_color)) {
      showMsg = createMessage(dmMessage.data.from.badge,
              dmMessage.data.from.nickName,
              dmMessage.data.from.nameColor,
              dmMessage.data.content.toString(),
              recvType,
              dmMessage.data.from.level,
              dmMessage.data.from.rid,
              "",
              dmMessage.time, dmMessage.data.from.ispay,
              dmMessage.data.from.avatar,
              hostLevel, groupID, groupName,
              pgc_barrage);
    } else {
      if (!msg_color.startsWith("#")) msg_color += "";
      showMsg = createMessage(dmMessage.data.from.badge,
              dmMessage.data.from.nickName,
              dmMessage.data.from.nameColor,
              dmMessage.data.content.toString(),
              recvType,
              dmMessage.data.from.level,
              dmMessage.data.from.rid,
              msg_color,
              dmMessage.time, dmMessage.data.from.ispay,
              dmMessage.data.from.avatar,
              hostLevel, groupID, groupName, pgc_barrage);
    }
    return showMsg;
  }

  private Message createMessage(String fromUserBadge,
                                String name,
                                String namecolor,
                                String content,
                                Message.MsgReceiverType receiver_type,
                                String level,
                                String rid,
                                String textcolor,
                                String msgTime,
                                String ispay, String avatar, String hostLevel, String groupid, String groupName, String pgc_barrage) {
    // The sender name gets ":" appended as in sendMessage, and the name colour is normalised
    // through ColorUtils while the text colour is passed unchanged.
    return new Message(0,
            name + ":",
            ColorUtils.normalizeColor(namecolor),
            content,
            receiver_type,
            level,
            rid,
            textcolor,
            fromUserBadge,
            msgTime,
            ispay,
            "", avatar, hostLevel, groupid, groupName, 1, "", 1, pgc_barrage, 0, 0);
  }

  /**
   * False here; an override can switch buildMessage to the pgc colour and barrage fields.
   */
  protected boolean isPgcRoom(){
    return false;
  }
}
