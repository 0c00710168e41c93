/*
 * First screen of the flow. It reuses the base frame, shows a spinning loading view with a status
 * message in the content area and hides the agreement bar. onCreate then sends the verification
 * request through HttpClient with a VerifyCallback, which stops the animation and either opens the
 * next page or ends the flow. The other lifecycle and input callbacks just delegate to
 * BaseAuthActivity.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.login.c.HttpClient;
import com.unicom.xiaowo.login.c.ResourceUtil;

public final class LoadingActivity extends BaseAuthActivity {
	
	/**Activity的上下文对象*/
	Context context5;

	private View loadingView;
	/**
	 * Package-visible so VerifyCallback can stop it when the reply arrives.
	 */
	UnicomLoadingView loadingAnimation;//加载动画
	private TextView loadingText;//加载文本

    @Override
    public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        return super.onActivityResult(context, requestCode, resultCode, intent);
    }

    @Override
    public final boolean onBackPressed(Context context) {
        return super.onBackPressed(context);
    }

    @Override
    public final void onCreate(Context context, Bundle saveInstanceData) {
		// Must run first, because the base onCreate creates the content area and agreement bar
		// that addContentView and hideAgreement use.
		super.onCreate(context, saveInstanceData);
		
		this.context5 = context;
		
		this.loadingView = ResourceUtil.inflateView(this.context5, "unicomsdk_loading");
		
		addContentView(this.loadingView);
		
		hideAgreement(false);
		
		loadingAnimation = (UnicomLoadingView) loadingView.findViewById(ResourceUtil.getViewId(this.context5, "unicomsdk_loading_animation"));
		loadingAnimation.startAnimation();//开始动画
		
		loadingText = (TextView) loadingView.findViewById(ResourceUtil.getViewId(this.context5, "unicomsdk_loading_txt"));
		
		loadingText.setText("正在校验您的身份,请稍候...");
		
		//数据校验
		HttpClient.getInstance().request(this.context5, new VerifyCallback(this, this.context5));
	}

	@Override
	public final void onDestroy(Context context) {
		super.onDestroy(context);
	}

	@Override
	public final void onResume(Context context) {
		super.onResume(context);
	}

	@Override
	public final boolean onKeyDown(Context context, int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(context, keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyLongPress(Context context, int keyCode, KeyEvent keyEvent) {
		return super.onKeyLongPress(context, keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyUp(Context context, int keyCode, KeyEvent keyEvent) {
		return super.onKeyUp(context, keyCode, keyEvent);
	}

	@Override
	public final void onNewIntent(Context context, Intent intent) {
		super.onNewIntent(context, intent);
	}

	@Override
	public final void onPause(Context context) {
		super.onPause(context);
	}

	@Override
	public final void onStart(Context context) {
		super.onStart(context);
	}

	@Override
	public final void onStop(Context context) {
		super.onStop(context);
	}

	@Override
	public final boolean onTouchEvent(Context context, MotionEvent motionEvent) {
		return super.onTouchEvent(context, motionEvent);
	}
}
