/*
 * Builds the robot room's fullscreen controls: a robot layout, a team-danmu icon and a default
 * portrait. A stored robot-room listener receives taps on the H5 guessing control. Several
 * overrides only pass calls to the parent unchanged.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.view.PGCH5JingCaiLayout_H;
import com.pridatra.videoliveplatform.pgc.common.view.PGCWithDanmuFullscreenControlLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

/**
 * 类描述:PGC机器人房间全屏状态布局 <br>
 */

public class RobotFullscreenControlLayout extends PGCWithDanmuFullscreenControlLayout {
	/**
	 * Null until setRobotRoomEventListener is called; taps on the guessing control are ignored
	 * until then.
	 */
	private RobotLiveRoomLayout.RobotRoomEventListener robotRoomEventListener;
	public RobotFullscreenControlLayout(Context context) {
		super(context);
	}

	public RobotFullscreenControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RobotFullscreenControlLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RobotFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.room_layout_fullscreen_control_robot;
	}
	@Override
	protected int getTeamDanmuIcon(){
		return R.drawable.robot_danmu_icon;
	}
	@Override
	protected void initDefaultPortrait(){
		super.initDefaultPortrait();
		// Applied after the parent's setup, so the robot default portrait takes effect.
		portraitView.setDefaultPortraitResId(R.drawable.robot_portrit_default);
	}
	@Override
	protected void initJingCaiListener(){
		super.initJingCaiListener();
		// The listener is attached only when the guessing view is the H5 variant; the click reads
		// the field when it fires, so a listener set later still receives it.
		if(jingCaiLayout instanceof PGCH5JingCaiLayout_H){
			((PGCH5JingCaiLayout_H)jingCaiLayout).setJingCaiListener(new PGCH5JingCaiLayout_H.JingCaiListener() {
				@Override
				public void onJingCaiClick() {
					if(robotRoomEventListener!=null){
						robotRoomEventListener.onJingCaiClick();
					}
				}
			});
		}
	}
	@Override
	public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener basicControlEventListener) {
		super.setBasicControlEventListener(basicControlEventListener);
	}

	@Override
	public void onLockChanged(boolean isLocked) {
		super.onLockChanged(isLocked);
	}

	@Override
	public void onEnterRoomState(EnterRoomState roomState, boolean requestEmotion, boolean requestZip) {
		super.onEnterRoomState(roomState, requestEmotion, requestZip);
	}


	@Override
	public void onLoginChanged(boolean isLogin) {
		super.onLoginChanged(isLogin);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	public void setRobotRoomEventListener(RobotLiveRoomLayout.RobotRoomEventListener robotRoomEventListener){
		this.robotRoomEventListener = robotRoomEventListener;
		// The same listener is also registered as the team-danmu event listener.
		setTeamDanmuLiveRoomEventListener(robotRoomEventListener);
	}

	public void setJingCaiVisible(boolean isVisible) {
		// Visibility changes only when the guessing view is the H5 variant; otherwise the call
		// does nothing.
		if(jingCaiLayout instanceof PGCH5JingCaiLayout_H ){
			((PGCH5JingCaiLayout_H) jingCaiLayout).setShowBtn(isVisible);
		}
	}
}
