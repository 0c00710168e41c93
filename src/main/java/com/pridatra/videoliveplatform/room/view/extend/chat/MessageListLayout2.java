/*
 * Shows the room chat as a list that follows new messages until the user scrolls back, and then
 * shows a new-message tip instead. Each constructor runs initView, which inflates the layout,
 * wires the touch, scroll and tip-click listeners, and creates a ChatMessagePresenter that later
 * receives a chat view through bindView. Those listeners and showMessages share the autoScroll and
 * scrollable flags. A ChatRoomEventListener, when set, is told of unread changes and decides what
 * hasMessages returns.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.contract.ChatContract;
import com.pridatra.videoliveplatform.room.presenter.ChatMessagePresenter;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

import java.util.ArrayList;
import java.util.List;

public class MessageListLayout2 extends RelativeLayout implements ChatContract.ExtendedView {
    private ChatMessageAdapter messageAdapter;
    private ImageView newMessageTip;
    private ListView messageListView;
    private ArrayList<EmojiInfo> messages = null;
    private PlayerService accountService;
    private ChatContract.PresenterBase presenter;

    private final int maxVisibleItems = 4;
    /**
     * True while the list holds more rows than fit on screen, refreshed on every scroll callback;
     * a drag turns off following only while this is true.
     */
    private boolean scrollable;
    /**
     * Raw screen Y of the last ACTION_DOWN, used to measure how far a drag has moved.
     */
    private float lastTouchY;
    /**
     * When true, each showMessages call jumps to the last row; when false, new messages raise the
     * tip instead.
     */
    private boolean autoScroll = true;
    private ChatRoomEventListener chatRoomEventListener;
    /**
     * Ensures bindView passes the greeting text to removeMessage at most once per layout instance.
     */
    private boolean greetingSent = false;

    public MessageListLayout2(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public MessageListLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public MessageListLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageListLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_message_list;
    }

    public void initView(@LayoutRes int resId) {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException.
        AppServices iPandaApp = (AppServices) getContext().getApplicationContext();
        accountService = iPandaApp.getAccountService();
        inflate(getContext(), resId, this);

        // The adapter starts with the full emoji list as its third argument; chat rows arrive
        // later through setMessages.
        messages = new ArrayList<>();
        messages.addAll(EmojiDataManager.getAllFaces());
        messageListView = (ListView) findViewById(R.id.messageListview);
        messageAdapter = new ChatMessageAdapter(getContext(), null, messages);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatRoomEventListener != null) {
                    // Every touch, whatever its action, reports 1 to onUnreadChanged before the
                    // gesture is examined.
                    chatRoomEventListener.onUnreadChanged(1);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A vertical move of 4 or more pixels from the down point, e.g. from Y 300 to
                    // 296, turns off following, but only when the list can scroll; on a short list
                    // following stays on.
                    if (autoScroll && Math.abs(event.getRawY() - lastTouchY) >= 4 && scrollable) {
                        setAutoScroll(false);
                    }
                }
                // Returning false lets the ListView still handle the touch and scroll normally.
                return false;
            }
        });
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // When scrolling stops with the last row in view, following resumes and
                        // the tip is hidden, so scrolling back to the bottom undoes an earlier
                        // drag.
                        if (messageListView.getLastVisiblePosition() == messageAdapter.getCount() - 1) {
                            autoScroll = true;
                            newMessageTip.setVisibility(GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (totalItemCount > visibleItemCount)
                    scrollable = true;
                else
                    scrollable = false;
            }
        });
        newMessageTip = (ImageView) findViewById(R.id.newMessageTip);
        newMessageTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newMessageTip.setVisibility(GONE);
                setAutoScroll(true);
            }
        });
        presenter = new ChatMessagePresenter(accountService);
        // Formats the colour resource as hex ARGB, e.g. 0xFF3366CC becomes #FF3366CC, and passes
        // it to addSystemMessage.
        String color = String.format("#%X", getContext().getResources().getColor(R.color.maobi_num));

        getPresenter().addSystemMessage(color);

    }

    @Override
    public void showRoomState(EnterRoomState roomState, boolean roomChanged, boolean socketReconnected) {
        // Only the room id is forwarded; the room-changed and reconnect flags are not used here.
        if (null != messageAdapter)
            messageAdapter.setRoomId(roomState.mRoomId);
    }

    public void showDayRank(GiftRankInfo data) {
        getPresenter().refreshGiftRank(data);
    }

    public void showWeeklyRank(GiftRankInfo data) {
        getPresenter().handleGiftRank(data);
    }

    public void showTotalRank(GiftRankInfo data) {
        getPresenter().updateGiftRank(data);
    }


    @Override
    public void setFullscreen(boolean isFullscreen) {
    }

    public ChatContract.PresenterBase getPresenter() {
        return presenter;
    }

    //显示消息
    @Override
    public void showMessages(List<Message> messages) {
        // The adapter's list is replaced as a whole. If following, the view jumps to the new last
        // row; otherwise the tip is shown and the listener gets 11, only on the change from hidden
        // to visible, so repeated batches report once.
        messageAdapter.setMessages(messages);
        messageAdapter.notifyDataSetChanged();
        if (autoScroll) {
            messageListView.setSelection(messageAdapter.getCount() - 1);
        } else {
            if (newMessageTip.getVisibility() != VISIBLE){
                newMessageTip.setVisibility(VISIBLE);
                if(chatRoomEventListener != null)
                    chatRoomEventListener.onUnreadChanged(11);
            }
        }
    }


    /**
     * Turning following on also jumps at once to the last row; turning it off leaves the list
     * where the user dragged it.
     */
    private void setAutoScroll(boolean value) {
        autoScroll = value;
        if (autoScroll) {
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    public void setChatRoomEventListener(ChatRoomEventListener chatRoomEventListener) {
        this.chatRoomEventListener = chatRoomEventListener;
    }

    /**
     * Attaches the given view to the presenter; pausePresenter later detaches it, passing false.
     */
    public void bindView(ChatContract.ExtendedView view) {
        getPresenter().attachView(view);
        if (!greetingSent) {
            greetingSent = true;
            getPresenter().removeMessage(getContext().getString(R.string.chat_text_green_notify));
        }
    }

    public void pausePresenter() {
        getPresenter().detachView(false);
    }

    @Override
    public boolean hasMessages(){
        // True only when a listener is set and it reports chat as enabled.
        return chatRoomEventListener!=null && chatRoomEventListener.isChatEnabled();
    }
}
