/*
 * Frame layout that shows the chat list and acts as the view for a ChatPresenter. Incoming danmu
 * go through showDanmu, which passes only chat messages not sent by the current user to the
 * presenter. The presenter calls back showMessages with the whole list, and the layout refreshes
 * the adapter and scrolls down unless a finger is on the list. Outgoing text goes through
 * sendMessage to the presenter, which echoes it into the same list.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.hq.contract.ChatContract;
import com.pridatra.videoliveplatform.hq.presenter.ChatPresenter;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import java.util.List;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;

public class HQDanmuLayout extends MvpFrameLayout<ChatContract.View2, ChatContract.Presenter>
    implements ChatContract.View2 {
  protected AppServices app;
  protected EnterRoomState roomState;
  private ListView messageListView;
  private ChatMessageAdapter adapter;
  private DanmuListener danmuListener;

  private boolean isTouching = false;

  public HQDanmuLayout(Context context) {
    super(context);
    initView();
  }

  public HQDanmuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public HQDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  protected int getLayoutID() {
    return R.layout.room_layout_danmu_hq;
  }

  /**
   * Runs from every constructor, so subclass overrides of getLayoutID and createAdapter are called
   * before the subclass's own fields are initialised.
   */
  protected void initView() {
    // The application object must implement AppServices, or this cast fails while the view is
    // built.
    app = (AppServices) getContext().getApplicationContext();
    inflate(getContext(), getLayoutID(), this);

    messageListView = (ListView) findViewById(R.id.messageListview);
    adapter = createAdapter();
    messageListView.setAdapter(adapter);
    // When a DanmuListener asks to intercept, every touch on the list is consumed, so the list
    // neither scrolls nor updates isTouching; otherwise down and up events track whether a finger
    // is on the list.
    messageListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (danmuListener != null && danmuListener.shouldInterceptTouch()) {
          return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          isTouching = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          isTouching = false;
        }
        return false;
      }
    });
  }

  protected ChatMessageAdapter createAdapter() {
    return new ChatMessageAdapter(getContext(), null);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Each attach adds two empty notices and then the green notify text to the list.
    getPresenter().sendNotify("");
    getPresenter().sendNotify("");
    getPresenter().sendNotify(getContext().getString(R.string.chat_text_green_notify));
  }

  @Override
  public ChatContract.Presenter createPresenter() {
    return newPresenter();
  }

  public ChatContract.Presenter newPresenter() {
    return new ChatPresenter(app);
  }

  @Override
  public ChatPresenter getPresenter() {
    // Because of this cast, any newPresenter override must return a ChatPresenter.
    return (ChatPresenter) super.getPresenter();
  }

  public void showDanmu(DMMessage dm) {
    if (dm.basicType == 1 && dm.type == 1) {
      boolean isOwner = false;
      // The owner check runs only once setRoomInfo has given a room state; rid is parsed as an
      // integer, so a non-numeric rid throws here.
      if (roomState != null && Integer.valueOf(dm.data.from.rid) == app.getAccountService().getUserInfo().rid) {
        isOwner = true;
      }
      // 聊天消息
      if (!isOwner) {
        getPresenter().onDanmu(dm);
      }
    }
  }

  @Override
  public void showMessages(List<Message> messages) {
    adapter.setMessages(messages);
    adapter.notifyDataSetChanged();
    scrollToBottom();
  }

  public void sendMessage(String content, String color) {
    getPresenter().sendMessage(content, color);
  }

  public void sendMessageWithBarrage(String content, String color, String pgc_barrage) {
    getPresenter().sendMessage(content, color, pgc_barrage);
  }

  public void scrollToBottom() {
    // 手指按住列表时不自动滚动到底部
    if (messageListView != null && !isTouching && adapter.getMessages().size() > 0) {
      // Selects the last row; the size check above skips an empty list, where count - 1 would be
      // -1.
      messageListView.setSelection(adapter.getCount()-1);
    }
  }

  public void setRoomInfo(EnterRoomState roomInfo) {
    this.roomState = roomInfo;
  }

  public void setDanmuListener(DanmuListener danmuListener) {
    this.danmuListener = danmuListener;
  }

  public interface DanmuListener {
    boolean shouldInterceptTouch();
  }
}
