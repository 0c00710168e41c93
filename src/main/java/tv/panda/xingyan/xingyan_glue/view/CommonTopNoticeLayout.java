/*
 * Shows a top notice banner when a CommonTopNoticeEvent arrives on the event bus and slides it in.
 * It hides the banner after a three-tick countdown, driven by a Handler that posts one message per
 * second. Tapping the banner hides it at once. Bus registration follows attach and detach, guarded
 * by isRegistered so the layout is never registered twice.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.CommonTopNoticeEvent;

/**
 * 公用的顶部提示布局
 */
public class CommonTopNoticeLayout extends LinearLayout {
	
	private static final int WHAT_COUNTDOWN = 100;
	
	private static final int COUNTDOWN_TIME = 3;
	
	private LinearLayout lltParent;
	
	private TextView txtMessage;
	
	private Context mContext;
	
	private Animation animEnter;
	
	private Animation animExit;
	
	private CountdownHandler mHandler;
	
	/**
	 * Ticks left before the banner hides; it is restored to COUNTDOWN_TIME by every reset.
	 */
	private int mCountdownRemain;
	
	public CommonTopNoticeLayout(Context context) {
		super(context);
		init(context);
	}
	
	public CommonTopNoticeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CommonTopNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!XYEventBus.getEventBus().isRegistered(this)) {
			XYEventBus.getEventBus().register(this);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (XYEventBus.getEventBus().isRegistered(this)) {
			XYEventBus.getEventBus().unregister(this);
		}
	}
	
	private void init(Context context) {
		mContext = context;
		mHandler = new CountdownHandler(this);
		mCountdownRemain = COUNTDOWN_TIME;
		initView();
		initAnim();
	}
	
	private void initView() {
		LayoutInflater.from(mContext).inflate(XyResources.Layout2.xy_layout_common_top_notice, this);
		
		lltParent = (LinearLayout) findViewById(XyResources.Id.llt_parent);
		txtMessage = (TextView) findViewById(XyResources.Id.txt_message);
		
		lltParent.setOnClickListener(mOnClickListener);
	}
	
	private void initAnim() {
		animEnter = AnimationUtils.loadAnimation(mContext, XyResources.AnimRes.xy_common_top_notice_enter);
		animExit = AnimationUtils.loadAnimation(mContext, XyResources.AnimRes.xy_common_top_notice_exit);
	}
	
	public void onEventMainThread(CommonTopNoticeEvent event) {
		if (event != null) {
			String mMessage = event.mMessage;
			int mMessageResId = event.mMessageResId;
			// Events with neither text nor a resource id are ignored; when both are set, the text
			// wins.
			if (!TextUtils.isEmpty(mMessage) || mMessageResId != 0) {
				// Cancelling the pending tick and resetting the count first means a new notice
				// gets a full three seconds instead of being hidden early by the previous
				// countdown.
				clearAnimation();
				reset();
				setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(mMessage)) {
					txtMessage.setText(mMessage);
				} else {
					txtMessage.setText(mMessageResId);
				}
				startAnimation(animEnter);
				// The first tick comes after one second; with COUNTDOWN_TIME at 3, the banner
				// hides about three seconds after it appears.
				mHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
			}
		}
	}
	
	private void reset() {
		removeMessage();
		mCountdownRemain = COUNTDOWN_TIME;
		setVisibility(View.GONE);
	}
	
	private void removeMessage() {
		if (mHandler.hasMessages(WHAT_COUNTDOWN)) {
			mHandler.removeMessages(WHAT_COUNTDOWN);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == XyResources.Id.llt_parent) {
				clearAnimation();
				reset();
			}
		}
	};
	
	/**
	 * Static and holding only a SoftReference, so a queued message does not keep the layout
	 * strongly reachable.
	 */
	private static class CountdownHandler extends Handler {
		
		private SoftReference<CommonTopNoticeLayout> layoutRef;
		
		public CountdownHandler(CommonTopNoticeLayout layout) {
			layoutRef = new SoftReference<CommonTopNoticeLayout>(layout);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case WHAT_COUNTDOWN: {
					CommonTopNoticeLayout layout = layoutRef.get();
					if (layout != null) {
						layout.mCountdownRemain--;
						if (layout.mCountdownRemain == 0) {
							// The exit animation is started just before reset sets the layout to
							// GONE and re-arms the count.
							layout.startAnimation(layout.animExit);
							layout.reset();
						} else {
							// Each tick schedules the next one, so at most one countdown message
							// is pending at a time.
							layout.mHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
						}
					}
				}
				break;
			}
		}
	}
	
}
