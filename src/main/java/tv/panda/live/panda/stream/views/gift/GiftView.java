/*
 * Hosts the gift list for a live stream. It subscribes to PushManager combo and broadcast
 * callbacks, turns gift messages and level-up notices into rows, and auto-scrolls to the newest
 * row unless the list was touched recently. Row taps go from the adapter to this view and then to
 * OnGiftSendListener. Touch events are forwarded to the stream view's camera preview, so
 * setStreamView has to be called for that forwarding to happen.
 */
package tv.panda.live.panda.stream.views.gift;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.BaseStreamView;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.view.LiveRoomRecyclerView;

public class GiftView extends FrameLayout implements PushManager.ComboMessageListener, PushManager.BroadcastListener, GiftAdapter.OnGiftItemClickListener {

    private static final String TAG = GiftView.class.getSimpleName();

    private LiveRoomRecyclerView recyclerView;
    private GiftAdapter giftAdapter;
    private OnGiftSendListener listener;
    BaseStreamView streamView;

    /**
     * Set by TouchTimeListener. It starts at 0, so the first message always scrolls.
     */
    long lastTouchTime = 0;

    public GiftView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onComboMessage(PushMessage pushMessage) {
        // Adds the message as a gift row and then tries to scroll; the scroll is skipped if the
        // list was touched recently.
        giftAdapter.addGift(pushMessage);
        scrollToBottom();
    }

    public void setStreamView(BaseStreamView streamView) {
        this.streamView = streamView;
    }

    @Override
    public void onSystemNotice(String content) {
        // Only JSON carrying non-empty new_level, old_level and nickName adds an upgrade row;
        // anything else is ignored.
        if (!TextUtils.isEmpty(content)) {
            JSONObject object;
            try {
                object = new JSONObject(content);
            } catch (JSONException e) {
                return;
            }
            String newLevel = object.optString("new_level", "");
            String oldLevel = object.optString("old_level", "");
            String nickName = object.optString("nickName", "");
            if (!TextUtils.isEmpty(newLevel) && !TextUtils.isEmpty(oldLevel) && !TextUtils.isEmpty(nickName)) {
                PushMessage msg = new PushMessage();
                msg.oldLevel = oldLevel;
                msg.newLevel = newLevel;
                msg.nickName = nickName;
                giftAdapter.addUserUpgrade(msg);
                scrollToBottom();
            }
        }
    }

    public void setListener(OnGiftSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding re-registers after a detach. It also keeps the registration made
        // in initView from being doubled, provided PushManager's remove undoes an earlier add.
        PushManager.getInstance().removeComboMessageListener(this);
        PushManager.getInstance().removeBroadcastListener(this);
        PushManager.getInstance().addComboMessageListener(this);
        PushManager.getInstance().addBroadcastListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration is restored in onAttachedToWindow, so a detached view gets no push
        // messages until it is attached again.
        PushManager.getInstance().removeComboMessageListener(this);
        PushManager.getInstance().removeBroadcastListener(this);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_gift, this, true);
        recyclerView = (LiveRoomRecyclerView) findViewById(R.id.rv_room_gift);
        recyclerView.setRoomRVTouchListener(TouchTimeListener.create(this));
        // Removes the item animator, so the updates DiffUtil sends from addMessage show at once
        // without change animations.
        recyclerView.setItemAnimator(null);
        giftAdapter = new GiftAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(giftAdapter);
        giftAdapter.setListener(this);
        giftAdapter.notifyDataSetChanged();

        // Two separate hooks: TouchTimeListener records when the list was touched, and
        // TouchEventListener forwards the touch events to the camera preview.
        recyclerView.setListener(TouchEventListener.create(this));
        // Registered at construction as well as on attach, so messages arrive even before the view
        // is attached.
        PushManager.getInstance().addComboMessageListener(this);
        PushManager.getInstance().addBroadcastListener(this);
    }

    @Override
    public void onGiftItemClick(String rid, String username, boolean isNormalUser, String level) {
        if (listener != null) {
            listener.onGiftSent(rid, username, isNormalUser, level);
        }
    }

    public void scrollToBottom() {
        // 距上次触摸超过两秒才自动滚动到最后一条
        if ((System.currentTimeMillis() - lastTouchTime) / 1000 > 2) {
            // Needs at least two rows; with a single row there is nothing to scroll to.
            if (giftAdapter.getItemCount() - 1 > 0) {
                recyclerView.smoothScrollToPosition(giftAdapter.getItemCount() - 1);
            }
        }
    }

    public interface OnGiftSendListener {
        void onGiftSent(String rid, String username, boolean isNormalUser, String level);
    }
}
