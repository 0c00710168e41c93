/*
 * Player container for this room type that inflates its own layout and forwards the room screen's
 * tab, listener, top-message and JingCai calls to its basic control. A call has effect only when
 * that control is a RobotBasicControlLayout. The top-message avatar is taken from the control's
 * selected portrait, with the parent's value used as a fallback.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class RobotPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public RobotPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public RobotPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_robot;
    }

    @Override
    public void setContentLayout(@LayoutRes int layoutId) {
        super.setContentLayout(layoutId);
        // Re-reads basicControl from the newly inflated layout so the forwarding methods below
        // reach the control in this layout. It throws ClassCastException if that view is not a
        // PGCBasicControlLayout.
        basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    public void onTabSelected(int index) {
        // Lets the fullscreen controls follow the tab chosen in the room screen.
        if (basicControl instanceof RobotBasicControlLayout) {
            ((RobotBasicControlLayout) basicControl).setFullscreenIndex(index);
        }
    }

    public void setRobotRoomEventListener(RobotLiveRoomLayout.RobotRoomEventListener robotRoomEventListener) {
        if (basicControl instanceof RobotBasicControlLayout) {
            ((RobotBasicControlLayout) basicControl).setRobotRoomEventListener(robotRoomEventListener);
        }
    }

    public void applyTopMessageConfig(PriceListData config) {
        if (basicControl instanceof RobotBasicControlLayout) {
            ((RobotBasicControlLayout) basicControl).setTopMessageConfig(config);
        }
        // The config goes to the control even when it is null or the user is logged out, but the
        // stored avatar changes only for a logged-in user with a non-null config.
        if (appState.isLoggedIn() && config != null) {
            sendTopMsgAvatar = config.getAvatar();
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
        ((RobotActivitiesControlLayout) activitiesControl).onLoginChanged(isLogin);
    }

    @Override
    protected String getSendTopMsgAvatar() {
        // Prefers the portrait the user picked in the robot control, and otherwise uses the
        // parent's avatar.
        return basicControl instanceof RobotBasicControlLayout ? ((RobotBasicControlLayout) basicControl).getCurrentSelectPortraitImg() : super.getSendTopMsgAvatar();
    }

    public void setJingCaiVisible(boolean isShow) {
        if(basicControl instanceof RobotBasicControlLayout){
            ((RobotBasicControlLayout) basicControl).setJingCaiVisible(isShow);
        }
    }
}
