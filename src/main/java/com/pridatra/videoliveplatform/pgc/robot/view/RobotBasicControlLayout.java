/*
 * Adds the robot room's basic controls by supplying its own layout and passing robot-specific
 * settings to the fullscreen control. Each passing method acts only when fullscreenControl is a
 * RobotFullscreenControlLayout; otherwise it does nothing, and the getter returns an empty string.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

public class RobotBasicControlLayout extends PGCBasicControlLayout {


    public RobotBasicControlLayout(Context context) {
        super(context);
    }

    public RobotBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        // Chooses the robot variant of the basic control layout.
        return R.layout.room_layout_basic_control_robot;
    }

    public void setFullscreenIndex(int index) {
        // The selected index is passed only to the robot fullscreen control.
        if(fullscreenControl instanceof RobotFullscreenControlLayout) {
            ((RobotFullscreenControlLayout) fullscreenControl).setSelectedIndex(index);
        }
    }

    public void setRobotRoomEventListener(RobotLiveRoomLayout.RobotRoomEventListener robotRoomEventListener){
        if(fullscreenControl instanceof RobotFullscreenControlLayout) {
            ((RobotFullscreenControlLayout) fullscreenControl).setRobotRoomEventListener(robotRoomEventListener);
        }
    }

    public void setTopMessageConfig(PriceListData topMessageConfig) {
        if(fullscreenControl instanceof RobotFullscreenControlLayout) {
            ((RobotFullscreenControlLayout) fullscreenControl).setTopMessageConfig(topMessageConfig);
        }
    }

    public String getCurrentSelectPortraitImg() {
        // Returns an empty string when the fullscreen control is not the robot variant.
        return fullscreenControl instanceof RobotFullscreenControlLayout ?
                ((RobotFullscreenControlLayout) fullscreenControl).getCurrentSelectPortraitImg() : "";
    }

    public void setJingCaiVisible(boolean isVisible) {
        if (fullscreenControl instanceof RobotFullscreenControlLayout) {
            ((RobotFullscreenControlLayout) fullscreenControl).setJingCaiVisible(isVisible);
        }
    }
}
