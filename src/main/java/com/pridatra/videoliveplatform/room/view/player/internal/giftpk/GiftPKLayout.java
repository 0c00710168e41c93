/*
 * Wraps the gift PK panel, a RoomGiftPKLayout held in a ViewStub. The panel is inflated the first
 * time setRoomInfo, onAnchorPkData or onDMMessage needs it. The listener and fullscreen flag are
 * kept in fields and applied when the stub inflates, then forwarded directly after that, so
 * callers may set them in any order. PK data and certain danmaku messages make this container
 * visible, and nothing here hides it again.
 */
package com.pridatra.videoliveplatform.room.view.player.internal.giftpk;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.AnchorPKStartOrEndInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;

public class GiftPKLayout extends RelativeLayout {
    protected AppServices app;
    private EnterRoomState roomInfo;
    private RoomGiftPKLayout giftPKView;
    /**
     * Stored so that a panel inflated later still receives a listener that was set before
     * inflation.
     */
    private BasicControlLayout.BasicControlEventListener basicControlEventListener;
    private boolean fullscreen = false;

    public GiftPKLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public GiftPKLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftPKLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.basicControlEventListener = listener;
        if(giftPKView != null) {
            giftPKView.setBasicControlEventListener(listener);
        }
    }

    private void init() {
        // The application context must implement AppServices, otherwise this cast throws
        // ClassCastException during construction.
        this.app = (AppServices) this.getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_gift_pk, this);
    }

    public void setRoomInfo(EnterRoomState roomInfo) {
        this.roomInfo = roomInfo;
        ensureGiftPKView();
        if(giftPKView != null) {
            giftPKView.setRoomInfo(roomInfo);
        }
    }

    // PK 视图按需从 ViewStub 加载
    private void ensureGiftPKView() {
        if(giftPKView == null) {
            // ViewStub.inflate replaces the stub, so the id no longer finds a ViewStub afterwards;
            // the null check on giftPKView keeps this from running twice.
            giftPKView = (RoomGiftPKLayout)((ViewStub)this.findViewById(R.id.stub_gift_pk_view)).inflate();
            giftPKView.setBasicControlEventListener(basicControlEventListener);
            giftPKView.setFullscreen(fullscreen);
        }
    }

    public void onAnchorPkData(AnchorPkData info) {
        ensureGiftPKView();
        if(giftPKView != null) {
            this.setVisibility(VISIBLE);
            giftPKView.setPkData(info);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if(giftPKView != null) {
            giftPKView.setFullscreen(fullscreen);
        }
    }

    /**
     * Forwards the flag to the panel's onFullscreenChanged, does not change this view's own
     * visibility, and does nothing before the panel is inflated.
     */
    public void show(boolean show) {
        if(null != giftPKView) {
            giftPKView.onFullscreenChanged(show);
        }
    }

    public void onDMMessage(DMMessage message) {
        ensureGiftPKView();
        if(giftPKView != null) {
            // Only a type 8501 message whose content is an AnchorPKStartOrEndInfo with ctype 1
            // makes the layout visible; every message of any type is still passed to handleDanmu
            // below.
            if (message.type == 8501) {
                if (message.data.content instanceof AnchorPKStartOrEndInfo) {
                    if (1 == ((AnchorPKStartOrEndInfo)message.data.content).ctype)
                    this.setVisibility(VISIBLE);
                }
            }
            giftPKView.handleDanmu(message);
        }
    }
}
