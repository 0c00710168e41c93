/*
 * Toggles a clear mode flag from fast vertical flings and hides or shows a container with fade
 * animations to match the stored flag. It also reacts to event bus events: it hides the container
 * for a score rank dialog, hides the chat list and bottom bar for chat or player state changes,
 * and scrolls itself to follow a panel height. It listens on the bus only while attached to a
 * window. The child views are looked up in onFinishInflate, and the event handlers rely on that
 * having happened.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.controller.StatisticController;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatLayoutVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ClearModeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.PanelHeightEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.PlayerVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.ScreenUtils;

/**
 * 处理清屏手势和清屏动画，并根据事件传入的高度滚动布局
 * 
 */
public class ClearScreenLayout extends RelativeLayout {

	// 清屏时隐藏的容器
	private View clearContainerView;
	
	// 聊天室消息列表
	private View chatMsgLayout;
	
	// 底部功能条
	private View bottomBar;
	
	// 用于计算滑动速度
	private VelocityTracker velocityTracker;
	
	/**
	 * Upper cap passed to computeCurrentVelocity, so a measured speed never exceeds it.
	 */
	private int maxFlingVelocity;
	
	
	// 滑动速度最小值
	private int minFlingVelocity;
	
	private int screenHeight;
	
	private int statusBarHeight; // 状态栏高度
	
	private int bottomBarHeight; // 底部栏高度
	
	private int targetScrollY; // 事件传入的高度

	public ClearScreenLayout(Context context) {
		super(context);
		initConfig();
	}

	public ClearScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	public ClearScreenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}

	private void initConfig() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		int flingDistance = configuration.getScaledMinimumFlingVelocity();
		// Ten times the system minimum fling velocity, so only fast swipes change clear mode and
		// slow drags are ignored.
		minFlingVelocity = flingDistance * 10;
		
		// These sizes are read once at construction and are used later by the panel height scroll
		// calculation.
		screenHeight = RoomInfoHelper.getInstance().getScreenHeight();
		statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
		bottomBarHeight = getResources().getDimensionPixelSize(XyResources.Dimen.bottom_bar_abs_height);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 容器初始化
		clearContainerView = findViewById(XyResources.Id.clear_container);
		chatMsgLayout = findViewById(XyResources.Id.chat_msg_layout);
		bottomBar = findViewById(XyResources.Id.bottom_bar);
		// Applies the stored clear mode as soon as the children exist, so a layout inflated while
		// clear mode is on starts with its container fading out to invisible.
		updateClearModeAnim();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event of a gesture and recycled on up or cancel, so
		// each gesture measures velocity from fresh samples.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTrackerCopy = velocityTracker;
			// Units of 1000 give the velocity in pixels per second.
			velocityTrackerCopy.computeCurrentVelocity(1000, maxFlingVelocity);
			int yVelocity = (int) velocityTrackerCopy.getYVelocity(event.getPointerId(0));
			// A positive Y velocity means the finger moved down, which enters clear mode; a fling
			// that is not fast enough leaves the mode unchanged.
			if (Math.abs(yVelocity) > minFlingVelocity) {
				if (yVelocity > 0) {
					// 向下滑动，进入清屏模式
					RoomInfoHelper.getInstance().setClearMode(true);
                    StatisticController.getInstance().ClearScreen("2");
				} else {
					// 向上滑动，退出清屏模式
					RoomInfoHelper.getInstance().setClearMode(false);
                    StatisticController.getInstance().ClearScreen("1");
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Returns true for every event so the layout keeps getting the gesture through to
		// ACTION_UP.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		XYEventBus.getEventBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		XYEventBus.getEventBus().unregister(this);
	}
	
	public final void onEventMainThread(ClearModeEvent event) {
		updateClearModeAnim();
	}
	
	public final void onEventMainThread(ScoreRankDialogVisibleEvent event) {
		// Ignores events for other rooms. INVISIBLE hides the container but keeps its space in the
		// layout.
		if (event.checkRoom(RoomInfoHelper.getInstance().getCurrentXid())) {
			if (event.isVisible()) {
                clearContainerView.setVisibility(View.INVISIBLE);
			} else {
                clearContainerView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * INVISIBLE serves as the marker of clear mode. Checking it first means a fade is played only
	 * when the visibility actually changes, not on every repeated event.
	 */
	private void updateClearModeAnim() {
		if (RoomInfoHelper.getInstance().isClearMode()) {
			if(clearContainerView.getVisibility() != View.INVISIBLE){
				clearContainerView.setVisibility(View.INVISIBLE);
				clearContainerView.startAnimation(AnimationUtils.loadAnimation(getContext(), XyResources.AnimRes.xy_fade_out));
			}
		} else {
			if(clearContainerView.getVisibility() == View.INVISIBLE){
				clearContainerView.setVisibility(View.VISIBLE);
				clearContainerView.startAnimation(AnimationUtils.loadAnimation(getContext(), XyResources.AnimRes.xy_fade_in));
			}
		}
	}
	
	public final void onEventMainThread(ChatLayoutVisibilityEvent event) {
		// State 1 hides both views; any other value shows them and requests a layout pass.
		if(event.getState() == 1) {
            chatMsgLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
		}else {
			chatMsgLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			this.requestLayout();
		}
	}
	
	public final void onEventMainThread(PlayerVisibilityEvent event) {
		if(event.getState() == 1) {
			chatMsgLayout.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
		}else {
			chatMsgLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			this.requestLayout();
		}
	}
	
	
	public final void onEventMainThread(PanelHeightEvent event) {
		this.targetScrollY = event.height;
		// Example: height 800, screenHeight 1920, statusBarHeight 60, getHeight 1800 and
		// bottomBarHeight 150 give 800 - 60 - 150 = 590 px of scroll. A panel shorter than the gap
		// goes negative and is clamped to 0, which scrolls back to the top.
		int sc_H = targetScrollY - (screenHeight - statusBarHeight -  this.getHeight() ) - bottomBarHeight;
		if(sc_H < 0) sc_H = 0;
		this.scrollTo(0, sc_H);
		XYLogger.t("ClearScreenLayout").e("onEventMainThread scroll：" + sc_H);
	}


}
