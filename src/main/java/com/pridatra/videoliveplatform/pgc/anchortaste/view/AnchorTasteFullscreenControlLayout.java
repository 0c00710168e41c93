/*
 * Fullscreen player controls for anchor-taste rooms, built from the
 * room_layout_fullscreen_control_robot resource. After the base creates its controls, a tap on the
 * JingCai layout is routed to the stored RoomEventListener's onBoxingClick, and setJingCaiVisible
 * toggles that layout's button. Both act only when jingCaiLayout is a PGCH5JingCaiLayout_H. The
 * listener comes from AnchorTasteBasicControlLayout and can be set before or after initControls,
 * because it is read only at click time. The setBasicControlEventListener, setLocked,
 * onRoomStateChanged and setVisibility overrides only call the base method.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.view.PGCH5JingCaiLayout_H;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class AnchorTasteFullscreenControlLayout extends FullscreenControlLayout {

    /**
     * Null until setAnchorTasteRoomEventListener is called. A tap before that does nothing.
     */
    private AnchorTasteRoomLayout.RoomEventListener  roomEventListener;

    public AnchorTasteFullscreenControlLayout(Context context) {
        super(context);
    }

    public AnchorTasteFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTasteFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnchorTasteFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_robot;
    }

    @Override
    protected void initControls() {
        // The base must create jingCaiLayout first, so the click hook is attached only after this
        // call.
        super.initControls();

        if (jingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H)jingCaiLayout).setJingCaiListener(new PGCH5JingCaiLayout_H.JingCaiListener() {
                @Override
                public void onJingCaiClick() {
                    // Checked on every tap, so a listener set or replaced later takes effect at
                    // once.
                    if(roomEventListener != null){
                        roomEventListener.onBoxingClick();
                    }
                }
            });
        }
    }

    @Override
    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener eventListener) {
        super.setBasicControlEventListener(eventListener);
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
    }

    @Override
    public void onRoomStateChanged(EnterRoomState mEnterRoomState, boolean isOnCreated, boolean onlyInfoChanged) {
        super.onRoomStateChanged(mEnterRoomState, isOnCreated, onlyInfoChanged);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setAnchorTasteRoomEventListener(AnchorTasteRoomLayout.RoomEventListener roomEventListener){
        this.roomEventListener = roomEventListener;
    }

    /**
     * 竞猜图标
     */
    public void setJingCaiVisible(boolean visible){
        // Any other JingCai layout type ignores this call.
        if (jingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            PGCH5JingCaiLayout_H h5JingCaiLayout = (PGCH5JingCaiLayout_H) jingCaiLayout;
            h5JingCaiLayout.setShowBtn(visible);
        }
    }
}
