/*
 * Shows a vertical column of tappable text items, a breathing indicator and an optional close
 * icon, positioned over a video area. bindData must run before setLocation, because it creates
 * mSizeHelper and fixes mWidth and mHeight, which setLocation needs for layout. It builds one
 * ChainView per text entry, adding them to the column through delayed handler messages, and
 * schedules an automatic close and the close icon's appearance. A 15 s countdown then zooms the
 * column out toward the side the item sits on and reveals the breathing view. Tapping that view
 * zooms the column back in, restarting the countdown and reporting exposure again; clearAnimation
 * stops the timer and pending item messages.
 */
package cn.com.dalsano.zalrivik.norvarex.view.txt;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.ViewBreath;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoreChainLayout extends NorvarexAdsBaseView<MsgBean>{

	private MsgBean mLiveHotDataMsg;
	private LinearLayout mLinearLayout;
	private XyAndSizeHelper mSizeHelper;
	private ViewBreath mViewBreath;
	private TimeCountUtil mTimeCountUtil;
	private NorvarexImageView mCloseIcon;
	/**
	 * Sum of all item heights plus 3dp gaps, built up in addItemView.
	 */
	private int mHeight;
	/**
	 * Width of the widest item label, built up in addItemView.
	 */
	private int mWidth;
	private Animation mInLeftZoomAnimation;
	private Animation mInRightZoomAnimation;
	private Animation mInRightZoomOutAnimation;
	private Animation mInLeftZoomOutAnimation;
	private OnPinchListener mOnPinchListener;
	private HandlerMessageController mHanMsgController;
	//关闭时间
	private int mCloseTime;
	private TxtClickListener mTxtClickListener;
	/**
	 * One shared task, so the zoom-out listener can remove the same pending close-icon post that
	 * createCloseIcon or a zoom-in scheduled.
	 */
	private RunnableHelper mShowCloseIconTask =  new RunnableHelper(this);
	private int mCloseWidth;
	/**
	 * True when the item's centre is in the left half of the video; picks which zoom animations
	 * and icon gravity apply.
	 */
	private boolean mInLeft;
	private SideBarParams mSideBarParams;
	private static final int TEXT_TIME_COUNT_CLOSE = 1;
	private static final int CLOSE_ICON_SHOW = 2;
	//多文本的倒计时  目前写死
	private static final int TIME_COUNT_DOWN = 15000;
	public MoreChainLayout(Context context) {
		super(context);
		initView();
	}
	
	public void setOnPinchListener(OnPinchListener onPinchListener) {
		mOnPinchListener = onPinchListener;
	}
	
	public void setOnTxtClickListener(TxtClickListener txtClickListener) {
		mTxtClickListener = txtClickListener;
	}

	/**
	 * A null bean leaves everything untouched, but a bean without a ball is still stored while no
	 * views or timers are created.
	 */
	public void bindData(MsgBean bean){
			if(bean==null){
				return;
			}
			mLiveHotDataMsg = bean;
			AdsOrBallBean ball = mLiveHotDataMsg.ball;
			if (ball == null){
				return;
			}
			//将落地页所需参数活动、live主体id、tagid 传递给侧边栏实体
			mSideBarParams = new SideBarParams();
			mSideBarParams.tagId = mLiveHotDataMsg.id;
			mSideBarParams.dgId = ball.id;
			mSizeHelper = new XyAndSizeHelper(mLocationHelper);
			mSizeHelper.setXyAndSizeBean(bean.sizeAndLocationBean);
			// Items must be created before createCloseIcon so the icon is added after the column
			// and breath view and is drawn above them.
			createItem(ball);
			timeClose();
			createCloseIcon();
			startDownTimer(TIME_COUNT_DOWN);
	}
	
	@Override
	public void setLocation(int orientation) {
		// With a vertical, non-full-screen video in orientation 0 the view is hidden and no layout
		// is computed.
		if(mLocationHelper.isVerticalNonFullScreen() && orientation==0){
			setVisibility(View.GONE);
		}else{
			if(getVisibility()==View.GONE){
				setVisibility(View.VISIBLE);
			}
			mSizeHelper.setDirection(orientation);
			mSizeHelper.computeLocationInWindow();
			int sizeWidth = mSizeHelper.getWidth();
			int width = mLocationHelper.getVideoWidth(orientation);
			int height =  mLocationHelper.getVideoHeight(orientation);
			int x = mSizeHelper.getX();
			int y = mSizeHelper.getY();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth,mHeight);
			mLinearLayout.setLayoutParams(params);
			//喵点 坐标到一半的位置, 有二分之一的宽度
			int cX = sizeWidth >> 1;
			int cY = width >> 1;
			// 如果喵点靠在右面
			if (cX + x - cY > 0) {
				mInLeft= false;
				loadInRight();
			} else {
				mInLeft = true;
				loadInLeft();
			}
			int measureWidth = UiUtils.measureWidth(mViewBreath);
			int mTotalWidth = 0;
			// In orientation 1, when the configured size is wider than the widest label, that size
			// plus 100 px is used; otherwise the row is the column plus the close icon width,
			// which is 0 if no icon was created.
			if (orientation == 1 && sizeWidth > mWidth) {
				mTotalWidth = sizeWidth + 100;
			} else {
				mTotalWidth = mWidth + mCloseWidth;
			}
			// Clamps the row inside the video: with width 1080 and total width 300, x 900 becomes
			// 780, and a negative x becomes 0.
			if(x+mTotalWidth>=width){
				x = width - mTotalWidth;
			}else if(x<0){
				x = 0;
			}
			if(y<0){
				y = 0;
			}else if(mHeight+y>height){
				y = height - mHeight;
			}
			// The height is the larger of the column height and the breath view's measured width.
			FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams( mTotalWidth, mHeight >= measureWidth ? mHeight : measureWidth);
            subParams.topMargin= y;
            subParams.leftMargin= x;
			setLayoutParams(subParams);
		}
	}
	

	/**
	 * Dispatches on the codes that timeClose and createCloseIcon assign to their RunnableHelper
	 * tasks.
	 */
	@Override
	public void callback(int type) {
		switch (type) {
			case TEXT_TIME_COUNT_CLOSE:
					if (mAdsControllerListener != null){
						mAdsControllerListener.onClose();
					}
				break;
			case CLOSE_ICON_SHOW:
				mCloseIcon.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * The column is added before the breath view, so the breath view is drawn above it.
	 */
	private void initView() {
		initAnim();
		initLinearLayout();
		initHandlerController();
		initViewBreath();
		addView(mLinearLayout);
		addView(mViewBreath);
	}
	

	/**
	 * The icon starts hidden and is shown later by the CLOSE_ICON_SHOW callback; its 20dp size
	 * also sets mCloseWidth for the row width in setLocation.
	 */
	private void initCloseIcon() {
		mCloseIcon = new NorvarexImageView(getContext());
		mCloseIcon.setVisibility(View.GONE); // 倒计时完成不显示
		mCloseWidth = UiUtils.dpToPx(getContext(), 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mCloseWidth,mCloseWidth);
		mCloseIcon.loadImage("http://cdn.example/images/android/live_close.png");
		mCloseIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdsControllerListener != null){
					mAdsControllerListener.onClose();
				}
			}
		});
		addView(mCloseIcon,params);
	}
	

	private void initLinearLayout() {
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Each message carries a ChainView as obj and its item index as what; handling it slides the
	 * item in and appends it, so items appear in index order.
	 */
	private void initHandlerController() {
		mHanMsgController = new HandlerMessageController();
		mHanMsgController.setHandleMessageListener(new HandleMessageListener() {

            @SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				ChainView chainLayout = (ChainView) msg.obj;
				chainLayout.startLeftAnim();
				mLinearLayout.addView(chainLayout);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				chainLayout.setLayoutParams(mParams);
			}
		});
	}

	private void initViewBreath() {
		mViewBreath = new ViewBreath(getContext());
		mViewBreath.setVisibility(View.GONE);
		// Tapping the breathing indicator zooms the column back in from the side chosen in
		// setLocation; the zoom-in listener then restarts the countdown.
		mViewBreath.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInLeft) {
					mLinearLayout.startAnimation(mInLeftZoomAnimation);
				} else {
					mLinearLayout.startAnimation(mInRightZoomAnimation);
				}
			}
		});
	}

	/**
	 * Both zoom-in animations share one listener and both zoom-out animations share another, so
	 * left and right differ only in motion, not in the side effects.
	 */
	private void initAnim() {
		ZoomAnimationListener zoomAnimationListener = new ZoomAnimationListener(this);
		ZoomOutAnimationListener zoomOutAnimationListener = new ZoomOutAnimationListener(this);
	
		mInLeftZoomAnimation = AnimUtils.inLeftTopZoomRightAnimation(); 			
		mInLeftZoomAnimation.setAnimationListener(zoomAnimationListener );
		
		mInLeftZoomOutAnimation = AnimUtils.outLeftTopZoomLeftAnimation();		
		mInLeftZoomOutAnimation.setAnimationListener(zoomOutAnimationListener );
		
		
		mInRightZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();		
		mInRightZoomAnimation.setAnimationListener(zoomAnimationListener);
		
		mInRightZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation(); 	
		mInRightZoomOutAnimation.setAnimationListener(zoomOutAnimationListener);
	
	
	}

	private void createCloseIcon() {
		mCloseTime =mLiveHotDataMsg.closeTime;
		// A negative close time means no icon, and mCloseIcon stays null; 0 shows it at once. For
		// example, 5 gives a 5000 ms delay.
		if (mCloseTime >= 0){
			initCloseIcon();
			mShowCloseIconTask.what =  CLOSE_ICON_SHOW;
			postDelayed(mShowCloseIconTask,mCloseTime*1000);
		}
	}
	
	private void timeClose() {
		int duration = mLiveHotDataMsg.duration;
		// Only a positive duration schedules the automatic close; for example, 30 closes through
		// the listener after 30000 ms.
		if (duration>0){
			RunnableHelper action = new RunnableHelper(this);
			RunnableHelper runnable = action;
			runnable.what =  TEXT_TIME_COUNT_CLOSE;
			postDelayed(runnable, duration*1000);
		}
	}
	
	private void createItem(AdsOrBallBean adsOrBallBean) {
		List<TextBean> textLists = adsOrBallBean.getTextList();
		int size = textLists.size();
		for (int i = 0; i < size; i++) {
			addItemView(textLists.get(i),i);
		}
	}
	
	private void addItemView(final TextBean textList, final int index) {
		final TextBean itemData = textList;
		// The style text must be numeric, or Integer.valueOf throws and the remaining items are
		// not built.
		final int mStyle = Integer.valueOf(textList.style);
		final String mTitle = textList.content;
		final String mUrl = textList.url;
		final ChainView chainView = new ChainView(getContext());
		chainView.setBackgroundTextColor(LiveTheme.getTheme(mStyle));
		chainView.setTitle(mTitle);
        chainView.setClickable(true);
		chainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the column is zoomed out.
				if (mLinearLayout.getVisibility() != View.GONE) {
					if (mTxtClickListener != null) {
						// This is the shared mSideBarParams object, so each tap overwrites its
						// manguoBean with this item's data before handing it on.
						SideBarParams sideBarParams = mSideBarParams;
						sideBarParams.manguoBean = itemData.mobileSideBar;
						// A tap restarts the 15 s countdown, keeping the column open while the
						// user interacts.
						startDownTimer(TIME_COUNT_DOWN);
						mTxtClickListener.onClick(mUrl,textList.mobileLinkOption,sideBarParams);
					}
					CommonMonitorUtil.clickMonitor(getContext(),textList.monitorUrl);
				}
			}
		});
		int width = chainView.getTextWidth();
		int hight = chainView.getTextHight();
		mWidth = mWidth < width ? width : mWidth;
		// The first item adds 35dp and each later one adds 38dp, so three items give 35 + 38 + 38
		// = 111dp.
		mHeight = mHeight + (index == 0 ? hight : (hight+UiUtils.dpToPx(getContext(), 3)));
		// Items are staggered 500 ms apart: index 0 shows immediately and index 2 after 1000 ms.
		mHanMsgController.sendMsgDelayed(Message.obtain(null, index, chainView), index * 500);
	}
	
	/**
	 * Places the icon just right of the column by using the column width as its left margin.
	 */
	private void loadInLeft() {
		if (mCloseIcon!=null){
			FrameLayout.LayoutParams mRightPadding = (android.widget.FrameLayout.LayoutParams) mCloseIcon.getLayoutParams();
			mRightPadding.gravity = Gravity.START;
			mRightPadding.leftMargin =  mWidth;
			mCloseIcon.setLayoutParams(mRightPadding);
		}
	}
	
	/**
	 * Mirrors loadInLeft and also right-aligns the breath view and the column, so all three hug
	 * the right edge.
	 */
	private void loadInRight() {
		if (mCloseIcon!=null){
			FrameLayout.LayoutParams right = (android.widget.FrameLayout.LayoutParams) mCloseIcon.getLayoutParams();
			right.gravity = Gravity.END;
			right.rightMargin =  mWidth;
			mCloseIcon.setLayoutParams(right);
		}
		FrameLayout.LayoutParams breathViewParams = (FrameLayout.LayoutParams) mViewBreath.getLayoutParams();
		breathViewParams.gravity = Gravity.END;
		mViewBreath.setLayoutParams(breathViewParams);
		FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
		linearLayoutParams.gravity = Gravity.END;
		mLinearLayout.setLayoutParams(linearLayoutParams);
	}
	

	/**
	 * Cancels any running countdown first, so only one is ever active; it ticks each second and,
	 * on finishing, zooms the column out toward its side.
	 */
	private void startDownTimer(long downTimersTime) {
		cancelTimer();
		mTimeCountUtil = new TimeCountUtil(downTimersTime,1000);
		mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
			@Override
			public void onFinish() {
				// 判断喵点靠近哪一边
				if (mInLeft) {
					mLinearLayout.startAnimation(mInLeftZoomOutAnimation);
				} else {
					mLinearLayout.startAnimation(mInRightZoomOutAnimation);
				}
			}
		});
		mTimeCountUtil.start();
	}
	
	private void cancelTimer() {
		if (mTimeCountUtil != null) {
			mTimeCountUtil.cancel();
			mTimeCountUtil = null;
		}
	}
	
	/**
	 * Cancels the pending messages by item index, matching the what values used in addItemView.
	 */
	private void clearHandlerMsgs() {
		List<TextBean> textLists = mLiveHotDataMsg.ball.getTextList();
		int size = textLists.size();
		for (int i = 0; i < size; i++) {
			mHanMsgController.cancelMsg(i);
		}
	}
	
	private void clearLinearLayoutChildViewAinmation() {
		int count = mLinearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View childAt = mLinearLayout.getChildAt(i);
			childAt.clearAnimation();
		}
	}
	
	/**
	 * Stops child, breath and column animations, then the countdown and the queued item messages;
	 * any exception is caught, and the remaining steps after it are skipped.
	 */
	@Override
	public void clearAnimation() {
		try {
			super.clearAnimation();
			clearLinearLayoutChildViewAinmation();//回收
			mViewBreath.clearAnimation();
			mLinearLayout.clearAnimation();
			cancelTimer();
			clearHandlerMsgs();
		} catch (Exception e) {
		}
	}

	public interface TxtClickListener{
        public void onClick(String url, int linkOption, SideBarParams sideBarParams);
    }
	/**
	 * Holds the layout only through a weak reference and does nothing once the layout has been
	 * collected.
	 */
	static class ZoomAnimationListener extends AnimationEndListener{

		private WeakReference<MoreChainLayout> mReference;

		public ZoomAnimationListener(MoreChainLayout moreChainLayout) {
			mReference = new WeakReference<MoreChainLayout>(moreChainLayout);
		}


		@Override
		public void onAnimationStart(Animation animation) {
			MoreChainLayout moreChainLayout = mReference.get();
			if (moreChainLayout != null){
				// When the zoom-in starts, the breath view is hidden and the pinch listener is
				// told.
				moreChainLayout.mViewBreath.setVisibility(View.GONE);
				if (moreChainLayout.mOnPinchListener != null){
					moreChainLayout.mOnPinchListener.onPinch();
				}
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			MoreChainLayout moreChainLayout = mReference.get();
			if (moreChainLayout != null){
				// When the zoom-in ends, the countdown restarts, the column is shown, the close
				// icon is rescheduled after the close time, and exposure is reported for every
				// text entry.
				moreChainLayout.startDownTimer(TIME_COUNT_DOWN);
				moreChainLayout.mLinearLayout.setVisibility(View.VISIBLE);
				if (moreChainLayout.mCloseIcon != null) {
					RunnableHelper showCloseIconTask = moreChainLayout.mShowCloseIconTask;
					showCloseIconTask.what =CLOSE_ICON_SHOW;
					moreChainLayout.postDelayed(showCloseIconTask,moreChainLayout.mCloseTime * 1000);
				}
				if (moreChainLayout.mLiveHotDataMsg != null && moreChainLayout.mLiveHotDataMsg.ball != null) {
					for (TextBean textList : moreChainLayout.mLiveHotDataMsg.ball.getTextList()) {
						CommonMonitorUtil.exposureMonitor(moreChainLayout.getContext(),textList.monitorUrl);
					}
				}
			}
		}
	}

	static class ZoomOutAnimationListener extends AnimationEndListener{

		private WeakReference<MoreChainLayout> mReference;
		public ZoomOutAnimationListener(MoreChainLayout moreChainLayout) {
			mReference = new WeakReference<MoreChainLayout>(moreChainLayout);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			MoreChainLayout moreChainLayout = mReference.get();
			if (moreChainLayout != null){
				// When the zoom-out ends, the pending icon show is cancelled and the icon is
				// hidden, so it cannot pop up over the collapsed state; then the breath view
				// replaces the column.
				if (moreChainLayout.mCloseIcon != null) {
					moreChainLayout.removeCallbacks(moreChainLayout.mShowCloseIconTask);
					moreChainLayout.mCloseIcon.setVisibility(View.GONE);//关闭
				}
				moreChainLayout.mViewBreath.setVisibility(View.VISIBLE);//呼吸灯
				moreChainLayout.mLinearLayout.setVisibility(View.GONE);
			}
		}
	}
}
