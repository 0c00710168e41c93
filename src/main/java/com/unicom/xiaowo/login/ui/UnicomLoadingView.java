/*
 * ImageView that runs an animation resource, looked up by name through ResourceUtil, with a linear
 * interpolator. All three constructors load the animation, so it is ready before startAnimation is
 * called. Start and stop requests are posted to a main-looper Handler, so network callbacks can
 * make them from any thread and the change runs later on the UI thread.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.unicom.xiaowo.login.c.ResourceUtil;

public class UnicomLoadingView extends ImageView {
	
	Animation mAnimation = null;
	private LinearInterpolator mLinearInterpolator  = null;
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public UnicomLoadingView(Context context) {
		super(context);
		initView(context);
	}
	
	public UnicomLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public UnicomLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.mAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "umcsdk_anim_loading"));
		this.mLinearInterpolator = new LinearInterpolator();
		this.mAnimation.setInterpolator(this.mLinearInterpolator);
	}
	
	/**
	 * Only queues the start; a failure to post is swallowed.
	 */
	public void startAnimation(){
		try {
			uiHandler.post(new StartAnimationTask(this));
		} catch (Exception e) {
		}
	}
	
	public void stopAnimation(){
		try {
			uiHandler.post(new StopAnimationTask(this));
		} catch (Exception e) {
		}
	}
}
