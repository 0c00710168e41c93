/*
 * Basic control panel for this room. It uses its own layout and forwards jingcai settings to the
 * fullscreen control. The two jingcai setters act only when the fullscreen control is this room's
 * fullscreen layout; otherwise the call is dropped without effect.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;

/**
 * <p>
 * boom房基础控制面板
 */
public class Room307BasicControlLayout extends PGCBasicControlLayout {
    public Room307BasicControlLayout(Context context) {
        super(context);
    }

    public Room307BasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Room307BasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_room_307;
    }

    /**
     * 设置精彩运营按钮点击的监听回调
     */
    public void setRoom307RoomEventListener(PGCDefaultApiLiveRoomLayout.Callback listener){
        // The listener is passed on to the fullscreen layout, which calls its onComplete when the
        // jingcai button is clicked.
        if(fullscreenControl instanceof Room307FullscreenControlLayout){
            ((Room307FullscreenControlLayout)fullscreenControl).setRoom307RoomEventListener(listener);
        }
    }

    public void setJingCaiVisible(boolean isVisible){
        if(fullscreenControl instanceof Room307FullscreenControlLayout){
            ((Room307FullscreenControlLayout)fullscreenControl).setJingCaiVisible(isVisible);
        }
    }

    /**
     * Hands the login state to the fullscreen control.
     */
    public void setLoginState(boolean login) {
        fullscreenControl.setLoginState(login);
    }

}
