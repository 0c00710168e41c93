/*
 * Shows the live room's chat list. Messages arrive through PushManager callbacks and EventBus
 * events; each handler filters them, builds or adjusts a PushMessage, adds it to DanmuAdapter
 * through a type-specific method, then calls scrollToBottom. Touches on the list can be passed on
 * to the bound stream view's camera preview, and clicks on adapter rows are relayed to a
 * DanmuListener.
 */
package tv.panda.live.panda.stream.views.danmu;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talmetro.streamsdk.widget.StreamView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.panda.BaseStreamView;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.kstreamer.KStreamView;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.view.LiveRoomRecyclerView;
import tv.panda.live.wukong.entities.EnterRoomInfo;
import tv.panda.live.wukong.entities.SubscriptionUser;
import tv.panda.stream.LiveStreamManager;

/**
 * Chat list. It registers with PushManager and EventBus in the constructor and unregisters on
 * detach. Re-attaching after a detach registers it again.
 */
public class DanmuView extends FrameLayout implements PushManager.PushMessageListener, PushManager.RoomMessageListener,
        PushManager.DanmakuListener, DanmuAdapter.DanmuListener {
    private LiveRoomRecyclerView recyclerView;
    private DanmuAdapter adapter;
    private DanmuListener listener;
    /**
     * Set through setStreamView; while it is null, forwarded touches are dropped.
     */
    BaseStreamView streamView;

    public interface DanmuListener {
        void onDanmuSent(String rid, String username, boolean isNormalUser, String level, String danmuText, PushMessage msg);
    }

    public DanmuView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DanmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DanmuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setStreamView(BaseStreamView streamView) {
        this.streamView = streamView;
    }

    public void setListener(DanmuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Being registered with EventBus also stands for the PushManager listeners, so the first
        // attach after construction adds nothing twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            PushManager.getInstance().addPushMessageListener(this);
            PushManager.getInstance().addDanmakuListener(this);
            PushManager.getInstance().addRoomMessageListener(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all four registrations without checking whether they are present.
        PushManager.getInstance().removePushMessageListener(this);
        PushManager.getInstance().removeDanmakuListener(this);
        PushManager.getInstance().removeRoomMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_danmu, this, true);
        recyclerView = (LiveRoomRecyclerView) findViewById(R.id.lv_chat);
        recyclerView.setListener(TouchListener.create(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A transparent 2dp divider acts only as spacing between rows, and after the last row as
        // well.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), android.R.color.transparent))
                .size((int) DensityUtils.dpToPx(getContext(), 2))
                .showLastDivider()
                .build());
        recyclerView.setItemAnimator(null);
        adapter = new DanmuAdapter(getContext(), false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // pause auto-scroll after the user interacts with the list
        recyclerView.setRoomRVTouchListener(ScrollOffsetListener.create(this));
        PushManager.getInstance().addPushMessageListener(this);
        PushManager.getInstance().addDanmakuListener(this);
        PushManager.getInstance().addRoomMessageListener(this);
        EventBus.getDefault().register(this);
    }

    // Passes touches on the chat list on to the camera preview
    void forwardTouchToCameraPreview(MotionEvent motionEvent) {
        if (streamView != null) {
            // Only KStreamView and StreamView have a preview to forward to; other stream view
            // types ignore the touch.
            if (streamView instanceof KStreamView) {
                ((KStreamView) streamView).getCameraPreviewFrameView().onTouchEvent(motionEvent);
            } else if (streamView instanceof StreamView) {
                ((StreamView) streamView).getCameraPreviewFrameView().onTouchEvent(motionEvent);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPushMessage(PushMessage msg) {
        String rid = msg.rid;
        // Messages whose rid equals the streamer's own rid are skipped; msg.rid must be non-null.
        if (!rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
            adapter.addPushMessage(msg);
            scrollToBottom();
        }
    }

    @Override
    public void onPushMessageQueued(PushMessage msg) {
        // Queued broadcast messages are added without the rid filter used in onPushMessage.
        adapter.addBroadcastMessage(msg);
        scrollToBottom();
    }

    @Override
    public void onDanmaku(PushMessage msg) {
        if (msg != null) {
            String rid = LiveStreamManager.getInstance().getRoomId();
            // Only danmaku for the current room are shown, with the room id compared
            // case-insensitively.
            if (msg.roomId.equalsIgnoreCase(rid)) {
                String content = "";
                if (!TextUtils.isEmpty(msg.content)) {
                    content = msg.content;
                }
                // content must be a JSON object: custommsg replaces it, and a missing key gives an
                // empty string. An empty or non-JSON content makes JSONObject throw, and the
                // message is dropped.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String realContent = jsonObject.optString("custommsg", "");
                    msg.content = realContent;
                } catch (Exception e) {
                    return;
                }
                adapter.addPlainMessage(msg);
                scrollToBottom();
            }
        }
    }

    /**
     * Read by scrollToBottom; while it is 0 the elapsed-time test there always passes.
     */
    long lastScrollTime = 0;

    @Override
    public void onMessageClick(String rid, String username, boolean isNormalUser, String level, String danmuText, PushMessage msg) {
        if (listener != null) {
            listener.onDanmuSent(rid, username, isNormalUser, level, danmuText, msg);
        }
    }

    public void scrollToBottom() {
        long currentTime = System.currentTimeMillis();
        // Integer division means more than 2 whole seconds, so at least 3000 ms must have passed.
        // The list also needs at least 2 items: with 1 item, getItemCount() - 1 is 0 and no scroll
        // happens.
        if ((currentTime - lastScrollTime) / 1000 > 2 && adapter.getItemCount() - 1 > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void sendLocalMessage(String text) {
        // The local message uses the streamer's own nickname and rid and is added straight to the
        // adapter, so it avoids onPushMessage's own-rid filter.
        UserInfo2 userInfo = LiveStreamManager.getInstance().getStreamInfo();
        PushMessage pushMessage = new PushMessage();
        pushMessage.timestamp = System.currentTimeMillis();
        pushMessage.nickName = userInfo.nickName;
        pushMessage.content = text;
        pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER;
        pushMessage.rid = userInfo.rid;
        adapter.addPushMessage(pushMessage);
        scrollToBottom();
    }

    public void addSystemMessage(PushMessage msg) {
        adapter.addPushMessage(msg);
        scrollToBottom();
    }


    public void setScreenLive(boolean isScreenlive) {
        adapter.setScreenLive(isScreenlive);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubscriptionUser eventUser) {
        // A subscription event is shown as a system row with a fixed text color.
        PushMessage pushMessage = new PushMessage();
        pushMessage.rid = eventUser.rid;
        pushMessage.content = eventUser.text;
        pushMessage.nickName = eventUser.nickName;
        pushMessage.color = "#C9EEFF";
        adapter.addSystemMessage(pushMessage);
        scrollToBottom();
    }

    @Override
    public void onRoomMessage(String rid, String nickName, String barrage, String type) {
        PushMessage pushMessage = new PushMessage();
        // The type is compared case-insensitively; only "1099" adds a row, with an empty nickname,
        // and every other type adds nothing.
        if ("1099".equalsIgnoreCase(type)) {
            pushMessage.nickName = "";
            pushMessage.content = barrage;
            pushMessage.rid = rid;
            pushMessage.color = "#C9EEFF";
            adapter.addSystemMessage(pushMessage);
            scrollToBottom();
        } else if ("215".equalsIgnoreCase(type)) {
            // nothing to show in the chat list for this type
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterRoomInfo enterRoomInfo) {
        if (enterRoomInfo != null) {
            // Only entries with hightLevel 1 are shown, as warning rows that also carry the user's
            // level.
            if (enterRoomInfo.hightLevel == 1) {
                PushMessage pushMessage = new PushMessage();
                pushMessage.rid = enterRoomInfo.rid;
                pushMessage.content = enterRoomInfo.text;
                pushMessage.nickName = enterRoomInfo.nickName;
                pushMessage.color = "#FEFFDB";
                pushMessage.level = enterRoomInfo.level;
                adapter.addWarningMessage(pushMessage);
                scrollToBottom();
            }
        }
    }
}
