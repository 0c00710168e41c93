/*
 * Shows a live room's chat messages and keeps the newest one in view. A drag on a list long enough
 * to scroll turns auto-scroll off; showMessages then reveals a new-message tip instead of jumping.
 * Stopping at the last row or tapping the tip turns it back on. System messages and gift ranks are
 * handed to a ChatMessagePresenter, and every constructor inflates and wires the view through
 * initLayout.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.contract.ChatContract;
import com.pridatra.videoliveplatform.room.presenter.ChatMessagePresenter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpRelativeLayout;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

@Deprecated
public class MessageListLayout extends MvpRelativeLayout implements ChatContract.View2 {

    /**
     * Filled in initLayout and handed to the presenter built by createChatPresenter.
     */
    private PlayerService accountService;
    private ListView messageListView;
    private ChatMessageAdapter chatAdapter;
    private ImageView newMessageTip;

    /**
     * Raw Y of the last ACTION_DOWN, compared against move events to detect a drag.
     */
    private float lastTouchY;
    /**
     * True when the list holds more rows than are visible, so a drag can actually leave the
     * bottom.
     */
    private boolean canScrollMore;
    private ArrayList<EmojiInfo> messageList = null;
    private final int maxItems = 4;
    /**
     * While true, every message update jumps to the last row.
     */
    private boolean autoScroll = true;
    /**
     * Limits the notify-message removal to the first attach of this instance, while the system
     * message is added on every attach.
     */
    private boolean hasNotified = false;

    private ChatRoomEventListener chatRoomEventListener;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createChatPresenter();
    }

    public ChatContract.PresenterBase getChatPresenter() {
        return (ChatContract.PresenterBase) super.getPresenter();
    }

    public MessageListLayout(Context context) {
        super(context);
        initLayout(getLayoutResId());
    }

    public MessageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(getLayoutResId());
    }

    public MessageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(getLayoutResId());
    }

    public MessageListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(getLayoutResId());
    }

    /**
     * The colour is formatted as hex ARGB, so an opaque colour 0xFFFF9900 becomes "#FFFF9900".
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //noinspection ResourceAsColor
        String nameColor = String.format("#%X", getContext().getResources().getColor(R.color.maobi_num));
        ((ChatContract.PresenterBase) getPresenter()).addSystemMessage(nameColor);
        if (!hasNotified) {
            hasNotified = true;
            ((ChatContract.PresenterBase) getPresenter()).removeMessage(getContext().getString(R.string.chat_text_green_notify));
        }
    }

    @NonNull
    public ChatContract.PresenterBase createChatPresenter() {
        return new ChatMessagePresenter(accountService);
    }

    public
    @LayoutRes
    int getLayoutResId() {
        return R.layout.room_layout_message_list;
    }

    public void initLayout(@LayoutRes int layoutResId) {
        final AppServices app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
        inflate(getContext(), layoutResId, this);
        messageList = new ArrayList<>();
        // The adapter receives the default emoji faces as its emoji list; chat messages arrive
        // later through showMessages.
        messageList.addAll(EmojiDataManager.getDefaultFaces());
        messageListView = (ListView) findViewById(R.id.messageListview);
        chatAdapter = new ChatMessageAdapter(getContext(), null, messageList);
        messageListView.setAdapter(chatAdapter);
        messageListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, not only taps, reports an unread value of 1 to the listener.
                if (chatRoomEventListener != null) {
                    chatRoomEventListener.onUnreadChanged(1);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (autoScroll) {
                        // A vertical move of at least 4 pixels stops auto-scroll, but only when
                        // the list can scroll; returning false lets the list still handle the
                        // touch.
                        if (Math.abs(event.getRawY() - lastTouchY) >= 4.0f) {
                            if (canScrollMore) {
                                setAutoScroll(false);
                            }
                        }
                    }
                }
                return false;
            }
        });
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Auto-scroll resumes only when scrolling stops with the last row visible,
                        // which also hides the tip.
                        if (messageListView.getLastVisiblePosition() == chatAdapter.getCount() - 1) {
                            autoScroll = true;
                            newMessageTip.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (totalItemCount > visibleItemCount) {
                    canScrollMore = true;
                } else {
                    canScrollMore = false;
                }
            }
        });
        newMessageTip = (ImageView) findViewById(R.id.newMessageTip);
        newMessageTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newMessageTip.setVisibility(View.GONE);
                setAutoScroll(true);
            }
        });
    }

    @Override
    public void showRoomState(final EnterRoomState roomInfo, final boolean firstLoad, final boolean stateOnly) {
        if (chatAdapter != null) {
            chatAdapter.setRoomId(roomInfo.mRoomId);
        }
    }

    /**
     * Each rank setter forwards to a differently named presenter method: weekly to handleGiftRank,
     * total to updateGiftRank, day to refreshGiftRank.
     */
    public void showWeeklyRank(GiftRankInfo weeklyRankData) {
        ((ChatContract.PresenterBase) getPresenter()).handleGiftRank(weeklyRankData);
    }

    public void showTotalRank(GiftRankInfo totalRankData) {
        ((ChatContract.PresenterBase) getPresenter()).updateGiftRank(totalRankData);
    }

    public void showDayRank(GiftRankInfo dayRankData) {
        ((ChatContract.PresenterBase) getPresenter()).refreshGiftRank(dayRankData);
    }

    @Override
    public boolean hasMessages() {
        return true;
    }

    @Override
    public void setFullscreen(boolean isFullScreen) {

    }

    /**
     * Replaces the adapter's whole message list. With auto-scroll off, the tip appears and the
     * reader's position is left alone.
     */
    @Override
    public void showMessages(List<Message> msgList) {
        chatAdapter.setMessages(msgList);
        chatAdapter.notifyDataSetChanged();

        if (autoScroll) {
            messageListView.setSelection(chatAdapter.getCount() - 1);
        } else {
            if (newMessageTip.getVisibility() != View.VISIBLE) {
                newMessageTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turning auto-scroll on jumps straight to the last row; turning it off leaves the position
     * where it is.
     */
    private void setAutoScroll(boolean isAutoScroll) {
        autoScroll = isAutoScroll;
        if (autoScroll) {
            messageListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    public void setChatRoomEventListener(ChatRoomEventListener chatRoomEventListener) {
        this.chatRoomEventListener = chatRoomEventListener;
    }
}
