/*
 * Builds and runs the fleet chat room screen. It inflates the message list, the input bar, the
 * fleet move info and the online count, and hands one shared emoticon list to both the message
 * adapter and the input bar. User actions and danmu socket events go to a FleetChatPresenter,
 * which is built from the context, the app services and the stored roomId. The presenter sends
 * results back through showMessages and showOnlineCount. Socket connection events from onRetry
 * show or hide a status view that is inflated on demand. setRoomId has to run before the view is
 * attached, because onAttachedToWindow joins whatever roomId is stored at that moment, which
 * starts out as "".
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.mvp.FleetChatContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetChatPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.ChatMessageAdapter;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class FleetChatRoomLayout extends MvpFrameLayout
    implements FleetChatContract.FleetChatView {

  private String roomId = "";
  private ListView messageListView;
  private ChatMessageAdapter messageAdapter;
  /**
   * Initial capacity only. The list starts empty and is filled once by loadEmoticons during
   * initView.
   */
  private ArrayList<EmojiInfo> emoticons = new ArrayList<>(26);
  private com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener chatEventListener;
  protected RoomDmController liveRoomActivityListener;
  protected LiveRoomLayout.RoomEventListener liveRoomEventListener;
  private FleetChatDanmuConnectLayout danmuConnectLayout;
  private FleetChatInputLayout chatInputLayout;
  private AppServices application;

  private Activity activity;
  private PlayerService accountService;
  private FleetMessageContainerLayout messageContainer;
  private FleetMoveInfoLayout moveInfoLayout;
  private TextView roomNumText;

  @Override public MvpPresenter createPresenter() {
    return buildPresenter();
  }

  public FleetChatContract.FleetChatPresenter getFleetPresenter() {
    return (FleetChatContract.FleetChatPresenter) super.getPresenter();
  }

  public FleetChatRoomLayout(Context context) {
    super(context);
    initView();
  }

  public FleetChatRoomLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public FleetChatRoomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public FleetChatContract.FleetChatPresenter buildPresenter() {
    return new FleetChatPresenter(getContext(), application, roomId);
  }

  private void initView() {
    // The hosting context must be an Activity, or this cast throws. The activity is later used for
    // finish(), toasts and login launches.
    activity = (Activity) getContext();
    application = (AppServices) getContext().getApplicationContext();
    accountService = application.getAccountService();

    inflate(getContext(), R.layout.layout_fleet_chatroom_internal, this);

    initChatListener();

    List<EmojiPackageInfo> emojiPackageInfoList = new ArrayList<>();
    // Fills both lists before they are handed out below. The adapter and the input bar then hold
    // this same emoticons list rather than separate copies.
    loadEmoticons(this.emoticons, emojiPackageInfoList);

    messageContainer = (FleetMessageContainerLayout) findViewById(R.id.layout_message_container);
    // 弹幕消息列表
    messageListView = (ListView) findViewById(R.id.messageListview);
    //预先创建好adapter
    messageAdapter = new ChatMessageAdapter(getContext(), null, this.emoticons);
    messageListView.setAdapter(messageAdapter);

    {
      // 车队行为信息
      moveInfoLayout = (FleetMoveInfoLayout) findViewById(R.id.layout_fleet_move_info);
    }

    chatInputLayout = (FleetChatInputLayout) findViewById(R.id.layout_chat_input);
    chatInputLayout.setFaceData(emojiPackageInfoList);
    chatInputLayout.setEmoticonList(emoticons);
    chatInputLayout.setChatRoomEventListener(chatEventListener);

    roomNumText = (TextView) findViewById(R.id.tv_fleet_chatroom_num);
    // Shows a count of 1 until showOnlineCount reports a positive number.
    roomNumText.setText(getResources().getString(R.string.fleet_chatroom_num, 1));

    // Must come after messageContainer and chatInputLayout are looked up, because
    // setLiveRoomEventListener passes the listener straight to both of them.
    setLiveRoomEventListener(new NoOpChatRoomListener() {

      @Override public void onMinimizeRequested() {
        activity.finish();
      }

      @Override public boolean sendPaidBarrage(String message, boolean share, boolean isGuard, boolean detectSecret) {
        boolean ret = false;
        // Nothing is sent while the login call returns true. Only when it returns false is the
        // presenter's permission check run, and a refused check only shows a toast. The method
        // returns true only when sendMessage was actually called.
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
          if (getFleetPresenter().checkPermission(message, share, isGuard, detectSecret)) {
            sendMessage(message, getFleetPresenter().getRoomId(), getFleetPresenter().getUserId());
            ret = true;
          } else {
            ToastUtil.show(activity, R.string.notify_send_message_later);
          }
        }
        return ret;
      }

      @Override public void onFullscreenChanged(boolean show) {
        chatInputLayout.hideInputPanels();
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A logged-in user leaves the room first, and every attach then joins the stored roomId.
    if (accountService.isLoggedIn()) {
      getFleetPresenter().leaveRoom();
    }
    getFleetPresenter().joinRoom(roomId);
  }

  private void loadEmoticons(ArrayList<EmojiInfo> emoticonBeenList, List<EmojiPackageInfo> emojiPackageInfoList) {
    {
      emojiPackageInfoList.addAll(EmojiDataManager.getEmojiPackages());
      emoticonBeenList.addAll(EmojiDataManager.getDefaultFaces());
    }
  }

  public void updateMoveInfo(FleetInfoEntity fleetInfoEntity) {
    // A null entity is forwarded as a null act instead of being skipped.
    moveInfoLayout.bindAct(fleetInfoEntity == null ? null : fleetInfoEntity.act);
  }

  private void initChatListener() {
    this.chatEventListener = new com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener() {
      @Override public void onUnreadChanged(int pos) {
        // Only position 8 does anything: it starts the login flow if needed. Positions 1 to 7 and
        // all other values are ignored.
        switch (pos) {
          case 1:
            break;
          case 2:
            break;
          case 3:
            break;
          case 4:
            break;
          case 5:
            break;
          case 6:
            break;
          case 7:
            break;
          case 8: {
            WebLoginActivity.launchLoginIfNeeded(application.getAccountService(), (Activity) getContext(), false);
            break;
          }
        }
      }

      @Override public void onMessageReceived(String code) {
        String emotionString = null;
        // Looks up the first emoticon whose icon URI equals code, ignoring case, and takes its
        // content name as the text to insert.
        for (int i = 0; i < emoticons.size(); i++) {
          EmojiInfo emojiInfo = emoticons.get(i);
          if (emojiInfo.getIconUri().compareToIgnoreCase(code) == 0) {
            emotionString = emojiInfo.getContentName();
            break;
          }
        }
        if (!TextUtils.isEmpty(emotionString)) {
          // The emoticon text is dropped if it would push the input past its maximum length. For
          // example, with a maximum of 20, 18 characters already typed and a 7-character name, 25
          // > 20 so nothing is inserted.
          if (chatInputLayout.getEditText().length() + emotionString.length() > chatInputLayout.getEditTextMaxLength()) {
            return;
          }
          int cursor = chatInputLayout.getEditText().getSelectionStart();
          Editable editable = chatInputLayout.getEditText().getEditableText();
          // getSelectionStart is negative when the field has no cursor. In that case the text is
          // appended at the end rather than inserted at a position.
          if (cursor < 0) {
            editable.append(emotionString);
          } else {
            editable.insert(cursor, emotionString);
          }
        }
      }

      @Override public void onBadgeUpdated(BadgeInfo badgeInfo, boolean notify) {

      }

      @Override public void onChatCleared() {
      }

      @Override public void onChatClosed() {
        // Simulates a single delete key press on the input field, which removes one character
        // before the cursor.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        chatInputLayout.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
      }

      @Override public boolean isChatEnabled() {
        return false;
      }
    };
  }

  public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
    this.liveRoomEventListener = liveRoomEventListener;
    chatInputLayout.setLiveRoomEventListener(liveRoomEventListener);
    messageContainer.setLiveRoomEventListener(liveRoomEventListener);
  }

  /**
   * 设置直播间监听器
   */
  @Override
  public void setLiveRoomActivityListener(RoomDmController listener) {
    this.liveRoomActivityListener = listener;
  }

  /**
   * Inflates the ViewStub at most once and keeps the result in danmuConnectLayout. If the stub is
   * not found, the field stays null and callers skip the view.
   */
  private void ensureDanmuConnect() {
    if (this.danmuConnectLayout == null) {
      ViewStub viewstub = (ViewStub) findViewById(R.id.stub_layout_danmusocket);
      if (viewstub != null) {
        this.danmuConnectLayout = (FleetChatDanmuConnectLayout) viewstub.inflate();
        // The activity listener is copied only at inflation time. A later call to
        // setLiveRoomActivityListener is not passed on to an already inflated layout.
        this.danmuConnectLayout.setLiveRoomActivityListener(liveRoomActivityListener);
      }
    }
  }

  public void connectDanmu(String errorCode) {
    ensureDanmuConnect();
    if (this.danmuConnectLayout != null) {
      this.danmuConnectLayout.showError(errorCode);
    }
  }

  public void disconnectDanmu() {
    ensureDanmuConnect();
    if (this.danmuConnectLayout != null) {
      this.danmuConnectLayout.hideView();
    }
  }

  @Override
  public void showMessages(List<Message> messages) {
    messageAdapter.setMessages(messages);
    messageAdapter.notifyDataSetChanged();
    // Scrolls to the last item so that the newest message is visible.
    messageListView.setSelection(messageAdapter.getCount() - 1);
  }

  @Override public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  @Override
  public void onLoginState(boolean login) {
    // On login, the danmu is reset and restarted if an activity listener is present, and the room
    // is left only if a presenter exists. A logout does nothing here.
    if (login) {
      if (liveRoomActivityListener != null) {
        liveRoomActivityListener.resetAndStartDm();
      }
      if (getPresenter() != null) {
        getFleetPresenter().leaveRoom();
      }
    }
  }

  // The room's danmu starts with the screen (its dispatcher starts once, later calls do nothing).
  @Override public void onStart2() {
    liveRoomActivityListener.startDm(false);
  }

  @Override public void onResumeView() {

  }

  @Override public void onPauseView() {

  }

  @Override public void onStopView() {

  }

  @Override public void onDestroyView() {

  }

  @Override
  public void onDanmuMessage(DMMessage message) {
    // basicType 1 messages reach the presenter only when their type is 1. Any other basicType with
    // type 41 makes the layout rejoin the stored roomId.
    if (!isHandledMessage(message)) {
      if (message.basicType == 1) {
        if (message.type == 1) {
          getFleetPresenter().onMessageReceived(message);
        }
      } else {
        if (message.type == 41) {
          getFleetPresenter().joinRoom(roomId);
        }
      }
    }
  }

  public boolean isHandledMessage(DMMessage message) {
    // Always false, so every message goes through the type checks in onDanmuMessage.
    return false;
  }

  @Override
  public void onNewIntent2(Intent intent) {

  }

  @Override
  public void onRetry(DMRetryEvent event) {
    // Event 0 hides the status view, and shows a success toast only if there was at least one
    // retry. Event 1 shows the status view with the error code. Other event values are ignored.
    if (event.event == 0) {
      if (event.retry > 0) {
        ToastUtil.show(getContext(), R.string.danmu_socket_ok);
      }
      disconnectDanmu();
    } else if (event.event == 1) {
      String errorCode = "";
      try {
        // Formats the code as eight uppercase hex digits, so 255 becomes "0x000000FF". If
        // formatting fails, the code stays "" and the error view is still shown.
        errorCode = String.format("0x%08X", event.code);
      } catch (Exception e) {
      }
      connectDanmu(errorCode);
    }
  }

  public void sendMessage(String message, String roomId, String isGuard) {
    getFleetPresenter().sendMessage(message, roomId, isGuard);
  }

  @Override
  public void showOnlineCount(int num) {
    // A zero or negative count is ignored, so the previously shown number stays.
    if (num > 0) {
      roomNumText.setText(getResources().getString(R.string.fleet_chatroom_num, num));
    }
  }

  public interface FleetRoomEventListener extends LiveRoomLayout.RoomEventListener {

  }
}
