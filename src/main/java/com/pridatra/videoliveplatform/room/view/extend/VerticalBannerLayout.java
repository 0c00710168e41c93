/*
 * Chat view that filters incoming danmu messages and shows gift broadcasts in a banner that is
 * inflated from a ViewStub the first time a gift is shown. showDanmu passes each message to
 * consumeMessage, which checks the fullscreen flag, whether the listener is subscribed, the
 * message types, a position bit and show flags, and calls showGift for the ones that qualify.
 * showGift calls ensureBroadcastView to inflate the banner on demand and then adds the broadcast
 * to it. touchable and the listener's room id are applied to the banner only at that first
 * inflation.
 */
package com.pridatra.videoliveplatform.room.view.extend;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftBroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.contract.RoomChatContract;
import com.pridatra.videoliveplatform.room.presenter.PlaceholderRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;

public class VerticalBannerLayout extends MvpFrameLayout implements RoomChatContract.ChatView {
    /**
     * Read only when the banner is first inflated; changing it afterwards does not affect an
     * existing banner.
     */
    private boolean touchable = true;
    /**
     * Null until the first qualifying gift broadcast arrives.
     */
    private GiftBroadcastView broadcastView;
    private LiveRoomLayout.RoomEventListener eventListener;
    /**
     * While true, every message is consumed, so no banner is inflated or filled in fullscreen.
     */
    private boolean fullscreen;

    public VerticalBannerLayout(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public VerticalBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public VerticalBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * 构建Presenter;
     */
    public RoomChatContract.ChatPresenter buildPresenter() {
        return new PlaceholderRoomPresenter();
    }

    /**
     * The layout must contain the ViewStub with id vertical_ftq_viewstub that ensureBroadcastView
     * inflates.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_vertical_banner;
    }

    public void inflateLayout(@LayoutRes int layoutResId) {
        inflate(getContext(), layoutResId, this);
    }

    private void ensureBroadcastView() {
        // The null check keeps ViewStub.inflate to a single call; after inflation the stub is
        // removed from the hierarchy and findViewById would return null.
        if (broadcastView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vertical_ftq_viewstub);
            broadcastView = (GiftBroadcastView) viewStub.inflate();

            // The room id is copied once, so a listener set after inflation never updates the
            // banner's room id.
            if (eventListener != null) {
                broadcastView.setRoomId(eventListener.getRoomId());
            }
            if (touchable == false) {
                // Clears any touch listener on the banner when touch has been turned off.
                broadcastView.setOnTouchListener(null);
            }
        }
    }

    @Override
    public void showRoomState(EnterRoomState enterRoomState, boolean isUserClick, boolean isFirstLoad) {

    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Stored even before inflation; no gift is shown while fullscreen, so a banner inflated
        // later is always inflated in non-fullscreen mode.
        this.fullscreen = isFullscreen;
        if (broadcastView != null) {
            broadcastView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showDanmu(DMMessage dm) {
        // The return value is not used; any display happens inside consumeMessage through
        // showGift.
        if (!consumeMessage(dm)) {
        }
    }

    /**
     * Returns true only when a message is dropped: in fullscreen, when the listener reports it is
     * not subscribed, or when a basic-type-4 message lacks the position bit 8. A shown gift still
     * returns false, as does any message whose basic type is not 4.
     */
    public boolean consumeMessage(DMMessage dm) {
        boolean consumed = false;
        if (fullscreen) {
            consumed = true;
        } else {
            // With no listener at all, filtering continues as if subscribed.
            if (eventListener != null && !eventListener.isSubscribed()) {
                consumed = true;
            } else {
                int dmtype = dm.basicType;
                int evtType = dm.type;
                if (4 == dmtype) {
                    // The cast assumes every message of basic type 4 carries a GiftBroadcastInfo
                    // as its content.
                    GiftBroadcastInfo ev = (GiftBroadcastInfo) dm.data.content;

                    int position = PropInfo.convertPositionFlag(ev.position);
                    // For example, a converted position of 12 has bit 8 set and goes on, while 4
                    // does not and the message is consumed.
                    if ((position & 8) == 0) {
                        consumed = true;
                    } else {

                        boolean isroom = false;
                        if (eventListener != null) {
                            // Case-insensitive comparison; without a listener isroom stays false.
                            isroom = ev.roomid.equalsIgnoreCase(eventListener.getRoomId());
                        }

                        String roomshow = ev.roomshow;
                        String platshow = ev.platshow;

                        // Type 311 is shown when roomshow is "1" and either platshow is "1", or
                        // platshow is "0" and the gift belongs to this room; for example, roomshow
                        // "1", platshow "0" and a different room id shows nothing.
                        if (311 == evtType) {
                            boolean show = false;
                            if ("1".equals(roomshow)) {
                                if ("1".equals(platshow)) {
                                    show = true;
                                } else if ("0".equals(platshow) && isroom) {
                                    show = true;
                                }

                            }
                            if (show) {
                                this.showGift(ev);
                            }
                        } else if (334 == evtType || 1291 == evtType || 2001 == evtType
                                || 2020 == evtType || 2021 == evtType || 7003 == evtType
                                || 3309 == evtType || 3301 == evtType || 3303 == evtType
                                || 3311 == evtType || 3604 == evtType || 9003 == evtType) {
                            // These types are shown without any roomshow, platshow or room id
                            // check.
                            this.showGift(ev);
                        }
                    }
                }
            }
        }
        // Position-checked messages of other event types are neither shown nor consumed.
        return consumed;
    }

    public void showGift(GiftBroadcastInfo info) {
        // Inflates the banner if this is the first gift; it must come before the add call.
        this.ensureBroadcastView();
        broadcastView.addGiftBroadcast(info);
    }

    @Override
    public void setChatEnabled(boolean needLogin) {
        // Visible when the argument is true, hidden without keeping layout space when false.
        setVisibility(needLogin ? View.VISIBLE : View.GONE);
    }

    public void setTouchable(boolean touchable) {
        // Must be set before the first gift is shown to take effect.
        this.touchable = touchable;
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // Used for the subscription check on every message and for the banner's room id at
        // inflation.
        this.eventListener = listener;
    }
}
