/*
 * Forwards anchor-taste calls from the player's basic controls to its fullscreen control. Each
 * method acts only when fullscreenControl is an AnchorTasteFullscreenControlLayout, and does
 * nothing otherwise, for example while the field is null.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

public class AnchorTasteBasicControlLayout extends PGCBasicControlLayout {
    public AnchorTasteBasicControlLayout(Context context) {
        super(context);
    }

    public AnchorTasteBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTasteBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_anchor_taste;
    }


    /**
     * The listener ends up on the fullscreen control, where a tap on its JingCai layout calls
     * onBoxingClick.
     */
    public void setAnchorTasteRoomEventListener(AnchorTasteRoomLayout.RoomEventListener roomEventListener){
        if (fullscreenControl instanceof AnchorTasteFullscreenControlLayout) {
            AnchorTasteFullscreenControlLayout controlLayout = (AnchorTasteFullscreenControlLayout) fullscreenControl;
            controlLayout.setAnchorTasteRoomEventListener(roomEventListener);
        }
    }

    /**
     * Shows or hides the JingCai button, with the same type check as above.
     */
    public void setJingCaiVisible(boolean visible){
        if (fullscreenControl instanceof AnchorTasteFullscreenControlLayout) {
            AnchorTasteFullscreenControlLayout controlLayout = (AnchorTasteFullscreenControlLayout) fullscreenControl;
            controlLayout.setJingCaiVisible(visible);
        }

    }

}
