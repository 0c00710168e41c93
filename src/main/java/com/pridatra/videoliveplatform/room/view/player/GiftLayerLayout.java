/*
 * Acts as the gift overlay of a live room. It receives special danmu messages and sends type 306
 * and basicType 15 messages to a Lottie effect view. Only in fullscreen, it sends basicType 4
 * messages to a gift broadcast banner. Each child view sits behind a ViewStub and is inflated on
 * first need by an ensure method, and those methods read the room id from the listener given to
 * setLiveRoomEventListener, so that listener must be set before the view attaches. setFullscreen
 * records the mode that consumeMessage and setSpecialDanmuListener check, and it clears and hides
 * the fullscreen-only views when leaving that mode.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftBroadcastView;
import com.pridatra.videoliveplatform.gift.WorldMessageView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.contract.SpecialDanmuContract;
import com.pridatra.videoliveplatform.room.presenter.PlaceholderPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;

public class GiftLayerLayout extends MvpFrameLayout<SpecialDanmuContract.SpecialDanmuRoomView, SpecialDanmuContract.SpecialDanmuPresenter>
        implements SpecialDanmuContract.SpecialDanmuRoomView {

    private GiftBroadcastView broadcastView;
    /**
     * Mode last passed to setFullscreen. It is false until then, so broadcasts and notices are
     * dropped until fullscreen is turned on.
     */
    protected boolean fullScreen;
    /**
     * Supplies the room id and player readiness. It is read whenever a child view is inflated and
     * on each message.
     */
    private LiveRoomLayout.RoomEventListener roomEventListener;
    private SpecialDanmuView specialDanmuView;
    private LottieGiftEffectView lottieEffectView;
    private WorldMessageView worldMessageView;

    @Override
    public SpecialDanmuContract.SpecialDanmuPresenter createPresenter() {
        // createGiftPresenter is public and not final, so a subclass can return a presenter other
        // than the placeholder.
        return createGiftPresenter();
    }

    public GiftLayerLayout(Context context) {
        super(context);
        // Inflation runs in the constructor through getLayoutResId, so an override of that method
        // chooses the layout. Every stub id looked up later must exist in that layout.
        inflateLayout(getLayoutResId());
    }

    public GiftLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public GiftLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_gift_layer;
    }

    public void inflateLayout(@LayoutRes int res) {
        inflate(getContext(), res, this);
    }

    public SpecialDanmuContract.SpecialDanmuPresenter createGiftPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The world message view is inflated as soon as the layout attaches. The other children
        // wait for their first message.
        ensureWorldMessageView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void ensureBroadcastView() {
        if (broadcastView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.full_screen_ftq_viewstub);
            // ViewStub.inflate removes the stub from the hierarchy, and the null check on
            // broadcastView keeps this from running a second time.
            broadcastView = (GiftBroadcastView) viewStub.inflate();
            // The room id is pushed only if the listener is already set when the banner is first
            // inflated.
            if (roomEventListener != null) {
                broadcastView.setRoomId(roomEventListener.getRoomId());
            }
        }
    }

    private void ensureSpecialDanmuView() {
        if (specialDanmuView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.full_screen_special_danmu_viewstub);
            specialDanmuView = (SpecialDanmuView) viewStub.inflate();
        }
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.roomEventListener = listener;
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Leaving fullscreen empties queued broadcast items and notices so they are not shown
        // again on return.
        if (!fullscreen) {
            if (broadcastView != null) {
                broadcastView.clearItems();
            }
            if (specialDanmuView != null) {
                specialDanmuView.clearNotices();
            }
        }
        // Only views already inflated are toggled here. A banner inflated later is created while
        // fullscreen is on.
        if (broadcastView != null) {
            broadcastView.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        }

        if (worldMessageView != null) {
            worldMessageView.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        }
        // Stored after the views are toggled. consumeMessage and setSpecialDanmuListener read it
        // on every call.
        this.fullScreen = fullscreen;
    }

    @Override
    public void showSpecialDanmu(DMMessage message) {
        // Routing and display both happen inside consumeMessage, and its result is not used here.
        if (!consumeMessage(message)) {
        }
    }

    /**
     * Returns true when the message is dropped or handled by the effect layer. Returns false once
     * it has passed the fullscreen gate and gone through broadcast routing, even if nothing was
     * shown.
     */
    public boolean consumeMessage(DMMessage message) {
        // While the listener reports the player not ready, every message is dropped. With no
        // listener set, this gate is skipped.
        if (roomEventListener != null && !roomEventListener.isPlayerReady()) {
            return true;
        }

        // firework gifts and special effects are played by the lottie layer
        if (message.type == 306 || message.basicType == 15) {
            ensureLottieEffectView();
            // If the lottie stub is absent, the view stays null and the message falls through to
            // the routing below.
            if (lottieEffectView != null) {
                boolean r = lottieEffectView.handleMessage(message);
                if (r) {
                    return true;
                }
            }

        }
        // Outside fullscreen, nothing past the effect layer is shown.
        if (!fullScreen) {
            return true;
        }

        int basicType = message.basicType;
        int type = message.type;
        if (4 == basicType) {
            GiftBroadcastInfo info = (GiftBroadcastInfo) message.data.content;
            // Only broadcasts whose converted position flag has bit 0x10 set go on. For example, a
            // flag of 0x11 passes and 0x01 is dropped.
            int positionFlag = PropInfo.convertPositionFlag(info.position);
            if ((positionFlag & 0x10) == 0) {
                return true;
            }
            // Stays false when there is no listener. The room ids are compared ignoring case.
            boolean toThisRoom = false;
            if (roomEventListener != null) {
                toThisRoom = info.roomid
                        .equalsIgnoreCase(roomEventListener.getRoomId());
            }
            String roomshow = info.roomshow;
            String platshow = info.platshow;
            // Type 311 needs roomshow "1", plus either platshow "1" or platshow "0" with the
            // broadcast aimed at this room. For example, roomshow "1" with platshow "0" sent to
            // another room shows nothing.
            if (311 == type) {
                if ("1".equals(roomshow) && ("1".equals(platshow) || ("0".equals(platshow) && toThisRoom))) {
                    showGiftBroadcast(info);
                }
            } else if (334 == type ||
                    1291 == type ||
                    2001 == type ||
                    2020 == type ||
                    2021 == type ||
                    7003 == type ||
                    3309 == type ||
                    3301 == type ||
                    3303 == type ||
                    3311 == type ||
                    3604 == type ||
                    9003 == type) {
                // The listed types skip the roomshow and platshow checks, but they still had to
                // pass the position flag test above.
                showGiftBroadcast(info);
            }
        }
        return false;
    }

    @Override
    public void setSpecialDanmuListener(SpecialDanmuView.NoticeItem data) {
        // Notices are dropped outside fullscreen. The notice view is inflated on first use.
        if (fullScreen) {
            ensureSpecialDanmuView();
            specialDanmuView.addNotice(data);
        }
    }

    public void showGiftBroadcast(GiftBroadcastInfo info) {
        // Inflates the banner on first use before queuing the broadcast.
        ensureBroadcastView();
        broadcastView.addGiftBroadcast(info);
    }

    private void ensureWorldMessageView() {
        if (worldMessageView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_fulll_screen_world_message);
            if (viewStub != null) {
                worldMessageView = (WorldMessageView) viewStub.inflate();
                // The initial visibility copies fullScreen, so a view inflated before
                // setFullscreen starts hidden.
                worldMessageView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
            }
            worldMessageView.setRoomId(roomEventListener.getRoomId());
        }
    }

    private void ensureLottieEffectView() {
        if (lottieEffectView == null) {
            ViewStub effectViewStub = (ViewStub) findViewById(R.id.lottie_viewstub);
            if (effectViewStub != null) {
                lottieEffectView = (LottieGiftEffectView) effectViewStub.inflate();
            }
            if (lottieEffectView != null) {
                // The effect view needs the current room id to tell whether an effect targets this
                // room, which decides its loop count and whether a tap on it acts.
                lottieEffectView.setCurrentRoomId(roomEventListener.getRoomId());
            }
        }
    }

}
