/*
 * Basic control bar for yes-or-no rooms that uses its own layout and passes the room event
 * listener and the JingCai button visibility down to its fullscreen control.
 */
package com.pridatra.videoliveplatform.pgc.yesorno.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

public class YesOrNoBasicControlLayout extends PGCBasicControlLayout {
    public YesOrNoBasicControlLayout(Context context) {
        super(context);
    }

    public YesOrNoBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesOrNoBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_yes_or_no;
    }

    /**
     * Forwarded only when fullscreenControl is a YesOrNoFullscreenControlLayout; with any other
     * control, or with null, the call does nothing.
     */
    public void setRoomEventListener(YesOrNoLiveRoomLayout.RoomEventListener listener) {
        if (fullscreenControl instanceof YesOrNoFullscreenControlLayout) {
            ((YesOrNoFullscreenControlLayout) fullscreenControl).setRoomEventListener(listener);
        }
    }

    /**
     * Same forwarding rule as setRoomEventListener.
     */
    public void setJingCaiVisible(boolean visible) {
        if (fullscreenControl instanceof YesOrNoFullscreenControlLayout) {
            ((YesOrNoFullscreenControlLayout) fullscreenControl).setJingCaiVisible(visible);
        }
    }

}
