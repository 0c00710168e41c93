/*
 * Sets up the robot room's chat input with the robot's team-danmu icon and a default portrait.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatInputLayout;

/**
 * 类描述: 机器人聊天框<br>
 */

public class RobotChatInputLayout extends PGCTeamDanmuChatInputLayout {
    public RobotChatInputLayout(Context context) {
        super(context);
    }

    public RobotChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected int getTeamDanmuIcon(){
        // Uses the advanced icon when isAdvanced is set, and the plain icon otherwise.
        return isAdvanced? R.drawable.robot_danmu_icon_adv: R.drawable.robot_danmu_icon;
    }
    @Override
    protected void initPortrait(){
        super.initPortrait();
        // Replaces the default portrait after the parent has set it up, so the robot image takes
        // effect.
        portraitView.setDefaultPortraitResId(R.drawable.robot_portrit_default);
    }
}
