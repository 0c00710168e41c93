/*
 * Fullscreen control layout for this room that redirects the jingcai button. After the base class
 * sets the control listener, the jingcai click is rebound to call the room listener's onComplete.
 * The button's visibility can also be switched from outside.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCH5JingCaiLayout_H;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

/**
 * <p>
 * boom房控制面板 其他栏目，包括精彩运营
 * </p>
 */
public class Room307FullscreenControlLayout extends FullscreenControlLayout {

    private PGCDefaultApiLiveRoomLayout.Callback roomEventListener;

    public Room307FullscreenControlLayout(Context context) {
        super(context);
    }

    public Room307FullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Room307FullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_room_307;
    }

    /**
     * 覆盖需要修改的精彩运营按钮的监听器
     */
    @Override
    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener){
        super.setBasicControlEventListener(listener);

        // The jingcai listener is set after super on every call, and only when the jingcai layout
        // is the horizontal H5 type.
        if(mJingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) mJingCaiLayout).setJingCaiListener(new PGCH5JingCaiLayout_H.OnJingCaiClickListener() {
                @Override
                public void onJingCaiClick() {
                    // The room listener is read at click time, so it may be set before or after
                    // this binding; with none set, a click does nothing.
                    if(roomEventListener != null){
                        roomEventListener.onComplete();
                    }
                }
            });
        }
    }

    public void setRoom307RoomEventListener(PGCDefaultApiLiveRoomLayout.Callback listener){
        roomEventListener = listener;
    }

    public void setJingCaiVisible(boolean isVisible){
        // Has no effect unless the jingcai layout is the horizontal H5 type.
        if(mJingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) mJingCaiLayout).setShowBtn(isVisible);
        }
    }

}
