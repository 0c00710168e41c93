/*
 * Player container for anchor-taste rooms that passes room-level calls down to its controls. After
 * inflation it rebinds basicControl to this layout's own view. It then forwards the room event
 * listener, JingCai visibility and login state to the basic control, and the PK gift list to the
 * activities control. Each forward checks for the concrete anchor-taste class and does nothing on
 * a mismatch.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class AnchorTastePandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public AnchorTastePandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public AnchorTastePandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTastePandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_anchor_taste;
    }

    @Override
    public void inflateLayout(@LayoutRes int resource) {
        super.inflateLayout(resource);
        // Rebinds basicControl to the view from this layout's resource. The anchor-taste
        // casts below depend on that view being an AnchorTasteBasicControlLayout.
        this.basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    public void setAnchorTasteRoomEventListener(AnchorTasteRoomLayout.RoomEventListener roomEventListener){
        // Goes on to the basic control, which hands it to the fullscreen control, where JingCai
        // taps call it.
        if (basicControl instanceof AnchorTasteBasicControlLayout) {
            ((AnchorTasteBasicControlLayout)basicControl).setAnchorTasteRoomEventListener(roomEventListener);
        }
    }

    public void setPKGiftList(PkGiftInfo pkGiftInfo) {
        // activitiesControl is not assigned in this class. When it is null or of another type, the
        // instanceof test fails and the list is dropped.
        if (activitiesControl instanceof AnchorTasteActivitiesControlLayout) {
            ((AnchorTasteActivitiesControlLayout) activitiesControl).setPKGiftList(pkGiftInfo);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogined) {
        // The base handles the login change first. The anchor-taste basic control then also gets
        // updateLoginState.
        super.onLoginStateChanged(isLogined);
        if(basicControl instanceof AnchorTasteBasicControlLayout){
            ((AnchorTasteBasicControlLayout) basicControl).updateLoginState(isLogined);
        }
    }

    public void setJingCaiVisible(boolean visible){
        if (basicControl instanceof AnchorTasteBasicControlLayout) {
            ((AnchorTasteBasicControlLayout) basicControl).setJingCaiVisible(visible);
        }
    }
}
