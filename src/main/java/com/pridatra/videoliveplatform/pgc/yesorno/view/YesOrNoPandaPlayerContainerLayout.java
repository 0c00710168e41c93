/*
 * Player container for yes-or-no rooms that uses its own layout and passes room events, login
 * state and JingCai visibility on to its basic control when that control is a
 * YesOrNoBasicControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.yesorno.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class YesOrNoPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public YesOrNoPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public YesOrNoPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesOrNoPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_yes_or_no;
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        super.initView(layoutResId);
        // Points basicControl at this layout's own control view. The forwarding methods
        // below act only when that view is a YesOrNoBasicControlLayout.
        this.basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    /**
     * Middle link of the listener chain from YesOrNoLiveRoomLayout down to the fullscreen control;
     * a basic control of any other type drops the listener.
     */
    public void setRoomEventListener(YesOrNoLiveRoomLayout.RoomEventListener roomEventListener) {
        if (this.basicControl instanceof YesOrNoBasicControlLayout) {
            ((YesOrNoBasicControlLayout) this.basicControl).setRoomEventListener(roomEventListener);
        }
    }

    @Override
    public void updateLoginState(boolean login) {
        // The superclass update runs first, then the same login state is passed to the
        // YesOrNoBasicControlLayout.
        super.updateLoginState(login);
        if (this.basicControl instanceof YesOrNoBasicControlLayout) {
            ((YesOrNoBasicControlLayout) this.basicControl).updateLoginState(login);
        }
    }

    /**
     * Called by YesOrNoLiveRoomLayout on chat pushes and state queries; forwarded only to a
     * YesOrNoBasicControlLayout.
     */
    public void setJingCaiVisible(boolean visible) {
        if (this.basicControl instanceof YesOrNoBasicControlLayout) {
            ((YesOrNoBasicControlLayout) this.basicControl).setJingCaiVisible(visible);
        }
    }

}
