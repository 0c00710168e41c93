/*
 * Shows a room's chat and danmu messages in a list that follows new messages until the user drags
 * it, and passes incoming messages to a VoiceRoomChatPresenter. DMMessage and WukongMessage
 * objects go to the presenter, which later calls showMessages with the full list to display. Room
 * info, receiver type and room config are kept in fields and also pushed to the presenter when one
 * exists, so they may be set before or after the presenter is created. Item actions from the
 * adapter go on to an optional DanmuListener.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.voice.adapter.ChatMessageAdapter;
import com.pridatra.videoliveplatform.voice.contract.ChatMessageContract;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.presenter.VoiceRoomChatPresenter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class VoiceDanmuLayout extends MvpFrameLayout implements ChatMessageContract.ChatMessageView {
    protected AppServices app;
    private ChatMessageAdapter adapter;
    private ListView messageListView;
    /**
     * True while the list should jump to the newest message. A drag clears it; reaching the bottom
     * or tapping the tip sets it again.
     */
    private boolean autoScroll = true;

    private ImageView newMessageTip;
    private Message.MsgReceiverType receiverType;
    /**
     * Raw screen Y of the last ACTION_DOWN, used to measure how far a drag has moved.
     */
    private float touchStartY;
    /**
     * Set by the scroll listener when the list holds more items than fit on screen. A drag stops
     * auto-scroll only when this is true.
     */
    private boolean scrollable;
    private DanmuListener danmuListener;
    private RoomLevelConfig voiceConf;
    private VoiceRoomInfo roomInfo;

    private final int maxVisibleCount = 4;

    /**
     * Receives audit requests and item actions forwarded from the adapter; both are dropped while
     * no listener is set.
     */
    public interface DanmuListener {
        void onAuditRequested(String roomId, String request);

        void onDanmuItemAction(int type, int opType, int position, String relateId);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public VoiceDanmuLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VoiceDanmuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoiceDanmuLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @LayoutRes
    protected int getLayoutID() {
        return R.layout.room_layout_danmu_voice;
    }

    @CallSuper
    protected void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), getLayoutID(), this);
        messageListView = (ListView) findViewById(R.id.messageListview);
        adapter = createAdapter();
        messageListView.setAdapter(adapter);
        messageListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move of 4 pixels or more from the down point, on a list that can scroll,
                    // counts as a drag and stops following new messages.
                    if (autoScroll && Math.abs(event.getRawY() - touchStartY) >= 4 && scrollable) {
                        setAutoScroll(false);
                    }
                }

                // Returning false leaves the event to the ListView, so normal scrolling still
                // works.
                return false;
            }
        });

        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // When scrolling settles with the last item visible, following resumes and
                        // the new-message tip is hidden.
                        if (messageListView.getLastVisiblePosition() == adapter.getCount() - 1) {
                            autoScroll = true;
                            newMessageTip.setVisibility(GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 10 items with 4 visible make the list scrollable; 3 items with 3
                // visible do not.
                if (totalItemCount > visibleItemCount) {
                    scrollable = true;
                } else scrollable = false;
            }
        });

        newMessageTip = (ImageView) findViewById(R.id.newMessageTip);
        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newMessageTip.setVisibility(GONE);
                setAutoScroll(true);
            }
        });
    }

    /**
     * Turning auto-scroll on also jumps straight to the last item; turning it off leaves the
     * position as it is.
     */
    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (autoScroll) {
            messageListView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Stored so newPresenter can apply it later, and forwarded now if a presenter already exists.
     */
    public void setRoomInfo(VoiceRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (getPresenter() != null) {
            getPresenter().setRoomInfo(roomInfo);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The green notice is requested from the presenter on every attach, and a presenter must
        // exist by then.
        getPresenter().addNoticeMessage(getContext().getString(R.string.chat_text_green_notify));
    }

    protected ChatMessageAdapter createAdapter() {
        // The adapter gets its own copy of the default face list. Its two listeners forward to
        // danmuListener only when one is set.
        ChatMessageAdapter adapter = new ChatMessageAdapter(getContext(), null, new ArrayList<>(EmojiDataManager.getDefaultFaces()), "");
        adapter.setOperateListener(new ChatMessageAdapter.OnOperateListener() {
            @Override
            public void onOperate(String roomId, String request) {
                if (danmuListener != null) {
                    danmuListener.onAuditRequested(roomId, request);
                }
            }
        });
        adapter.setMessageClickListener(new ChatMessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(int type, int opType, int position, String relateId) {
                if (danmuListener != null) {
                    danmuListener.onDanmuItemAction(type, opType, position, relateId);
                }
            }
        });
        return adapter;
    }

    public void setUserIdentity(Message.MsgReceiverType identity) {
        receiverType = identity;
        if (getPresenter() != null) {
            getPresenter().setReceiverType(receiverType);
        }
    }

    @Override
    public VoiceRoomChatPresenter getPresenter() {
        return (VoiceRoomChatPresenter) super.getPresenter();
    }

    /**
     * Hands a WukongMessage to the presenter without the type filtering that onDMMessage applies.
     */
    public void sendMessage(WukongMessage msg) {
        getPresenter().onWukongMessage(msg);
    }

    public void onDMMessage(DMMessage dmMessage) {
        // Only three kinds reach the presenter: basicType 1 with type 8200, and basicType 21 with
        // type 8210 or 8221. All others are ignored.
        if (dmMessage.basicType == 1) {
            if (dmMessage.type == 8200) {
                boolean isCustomMessage = false;
                // The sender's rid arrives as a string and is parsed, so a non-numeric value
                // throws NumberFormatException. A message whose sender rid equals the logged-in
                // user's rid is not published.
                int toRid = Integer.valueOf(dmMessage.data.from.rid);
                int rid = app.getAccountService().getUserInfo().rid;
                if (toRid == rid) {
                    isCustomMessage = true;
                }
                if (!isCustomMessage) {
                    getPresenter().publishDMMessage(dmMessage);
                }
            }
        } else if (dmMessage.basicType == 21) {
            if (dmMessage.type == 8210) {
                getPresenter().publishDMMessage(dmMessage);
            } else if (dmMessage.type == 8221) {
                getPresenter().publishDMMessage(dmMessage);
            }
        }
    }

    @Override
    public void showMessages(List<Message> messages) {
        // The adapter's list is replaced whole, not appended to. If the user is following, the
        // list jumps to the newest item; otherwise the tip is shown so they know messages arrived.
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        if (autoScroll) {
            messageListView.setSelection(adapter.getCount() - 1);
        } else if (newMessageTip.getVisibility() != View.VISIBLE) {
            newMessageTip.setVisibility(View.VISIBLE);
        }
    }

    public void sendColoredNotice(String msg, String color) {
        getPresenter().addUserMessage(msg, color);
    }

    /**
     * Publishes any DMMessage directly, skipping the type checks in onDMMessage.
     */
    public void sendDanmu(DMMessage dmMessage) {
        getPresenter().publishDMMessage(dmMessage);
    }

    public void setVoiceConf(RoomLevelConfig voiceConf) {
        this.voiceConf = voiceConf;
        if (getPresenter() != null) {
            getPresenter().setChatRoomConf(voiceConf);
        }
    }

    /**
     * Seeds the new presenter with whatever receiver type, room info and config were set before it
     * existed; any of these may still be null.
     */
    public ChatMessageContract.ChatMessagePresenter newPresenter() {
        VoiceRoomChatPresenter presenter = new VoiceRoomChatPresenter(app);
        presenter.setReceiverType(receiverType);
        presenter.setRoomInfo(roomInfo);
        presenter.setChatRoomConf(this.voiceConf);
        return presenter;
    }

    public void setDanmuListener(DanmuListener danmuListener) {
        this.danmuListener = danmuListener;
    }
}
