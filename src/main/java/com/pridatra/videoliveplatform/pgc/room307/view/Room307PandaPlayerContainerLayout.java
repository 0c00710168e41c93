/*
 * Player container for room 307 that inflates its own layout, rebinds basicControl to the view
 * with id layout_basic_control, and relays calls from Room307LiveRoomLayout to it. Each relay
 * (event listener, login state, JingCai visibility) reaches the control only when basicControl is
 * a Room307BasicControlLayout; otherwise it is dropped.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class Room307PandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public Room307PandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public Room307PandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Room307PandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(@LayoutRes int layoutId) {
        super.initViews(layoutId);
        // Runs after the base inflation and replaces whatever basicControl held. If the id is
        // absent, findViewById returns null and every relay below does nothing; a view of another
        // class makes this cast throw.
        this.basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_room307;
    }

    public void setRoom307RoomEventListener(PGCDefaultApiLiveRoomLayout.Callback callback) {
        if (this.basicControl instanceof Room307BasicControlLayout) {
            ((Room307BasicControlLayout) this.basicControl).setRoom307RoomEventListener(callback);
        }
    }

    @Override
    public void setDanmuVisible(boolean login) {
        // The same flag sets the base danmu visibility and, when present, the control layer's
        // login state.
        super.setDanmuVisible(login);
        if (this.basicControl instanceof Room307BasicControlLayout) {
            ((Room307BasicControlLayout) this.basicControl).setLoginState(login);
        }
    }

    public void setJingCaiVisible(boolean visible) {
        if (this.basicControl instanceof Room307BasicControlLayout) {
            ((Room307BasicControlLayout) this.basicControl).setJingCaiVisible(visible);
        }
    }

}
