package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;

// Marquee handlers for guard purchases and site gifts, the scrolling animation of marquee views,
// and the creation of the lucky gift and year-end festival marquee views.
public class GiftMarqueeLayout extends HorizontalScrollView
        implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

	private int mSpacing;
	private int mScreenWidth;

	private String xid;
	private ViewGroup mContainer;
	private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;

	private TextView mTvLuckyGiftContent;
	private TextureResFrameAnimView mTfaLuckyGiftAnim;
	private FrameLayout mFlLuckGfitLayout;

	private TextView tvLuckyTitle;
	private ImageView ivLuckyIcon;
	private TextView tvLuckyContent;
	private View luckyMarqueeView;

	/**
	 * Entry slide of the lucky marquee from the right edge over 2500 ms, linear. Views too wide
	 * for the screen get a shrunk content layout and a scroll distance for the listener.
	 */
	void startLuckyMarqueeAnim() {
		luckyMarqueeView.setVisibility(View.VISIBLE);

		int scrollViewWidth = getWidth();
		int selfWidth = luckyMarqueeView.getWidth();

        if (selfWidth <= 0) {
			removeMarqueeView();
            mXYMsgLooper.handleNextMsg();
            return;
        }

		// 30 is kept as start and end only when the view overflows.
		int luckStartX = 30;
		int luckEndX = 30;

		LuckyAnimatorListener listener = new LuckyAnimatorListener(this);

		// X轴平移的动画
		int fromXDelta = scrollViewWidth;
		// Overflow of the view past the screen width less mSpacing. Example: screen 1080, spacing
		// 60, view 1200 gives 180; the content layout is shrunk by 180 and the listener gets 180
		// as the scroll distance.
		int deltaWidthToScreen = selfWidth - (mScreenWidth - mSpacing);
		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			if (luckyMarqueeView != null) {
				//缩小外层宽度
				RelativeLayout rlContentLayout = luckyMarqueeView.findViewById(R.id.rl_lucky_marquee_content);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContentLayout.getLayoutParams();
				layoutParams.width = rlContentLayout.getWidth() - deltaWidthToScreen;
				rlContentLayout.setLayoutParams(layoutParams);

			}
		} else {  //否则直接设置位置进场饮场
			// Centering that includes mSpacing. Example: (1080 - 800 + 60) / 2 = 170; it is
			// clamped to 0.
			luckStartX = (scrollViewWidth - selfWidth + mSpacing) / 2;//居中显示

			luckStartX = luckStartX < 0 ? 0 : luckStartX;
			luckEndX = luckStartX;
		}

		// 设置入场x轴平移的动画
		ObjectAnimator animator = ObjectAnimator
			.ofFloat(luckyMarqueeView, "translationX",
				fromXDelta, luckEndX)
			.setDuration(2500);

		// 线性插值
		animator.setInterpolator(new LinearInterpolator());

		listener.init(mXYMsgLooper, luckyMarqueeView, luckStartX);

		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			listener.putScrollParam(tvLuckyTitle, ivLuckyIcon, tvLuckyContent, deltaWidthToScreen);
		}

		animator.addListener(listener);
		animator.start();
	}

	/**
	 * 添加幸运礼物展示view
	 *
	 */
	private void addLuckyGiftMarqueeView() {
		// This view is passed as parent only for layout params; the inflated view is added to
		// mContainer.
		mFlLuckGfitLayout = (FrameLayout) LayoutInflater
			.from(getContext()).inflate(R.layout.hd_marquee_site_luck_gift_layout, this, false);
		mTvLuckyGiftContent = mFlLuckGfitLayout.findViewById(R.id.tv_marquee_lucky_gift_content);
		mTfaLuckyGiftAnim = mFlLuckGfitLayout.findViewById(R.id.tfa_marquee_lucky_gift_anim);
		// 设置序列帧动画资源
		final int[] marqueeLuckyGiftAnimIds = getMarqueeLuckyGiftAnimIds();
		mTfaLuckyGiftAnim.setFiles(marqueeLuckyGiftAnimIds, 0);
		mTfaLuckyGiftAnim.startFrameAnim();
		// Keeps the frame animation drawn above the text in the same frame.
		mTfaLuckyGiftAnim.bringToFront();
		mContainer.addView(mFlLuckGfitLayout);
	}

	private TextView mTvYearFotiaoqiangGiftContent;
	private FrameLayout mFlYearFotiaoqiangGfitLayout;

	private TextView mTvYearEndFestivalContent;
	private FrameLayout mFlYearEndFestivalLayout;

	private TextView mTvYearEndFestivalGrowingContent;
	private TextureResFrameAnimView mTfaYearEndFestivalGrowingAnim;
	private FrameLayout mFlYearEndFestivalGrowingLayout;

	/**
	 * 添加年终活动-成长文案展示view
	 *
	 */
	private void addYearEndFestivalCrowingMarqueeView() {
		mFlYearEndFestivalGrowingLayout = (FrameLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_growing_layout, this, false);
		mTvYearEndFestivalGrowingContent = mFlYearEndFestivalGrowingLayout.findViewById(R.id.tv_marquee_year_end_festival_growing_content);
		mTfaYearEndFestivalGrowingAnim = mFlYearEndFestivalGrowingLayout.findViewById(R.id.tfa_marquee_year_end_festival_growing_anim);
		// 设置序列帧动画资源
		final int[] marqueeYearEndFestivalAllSiteAnimIds = getMarqueeYearEndFestivalAllSiteAnimIds();
		mTfaYearEndFestivalGrowingAnim.setFiles(marqueeYearEndFestivalAllSiteAnimIds, 0);
		mTfaYearEndFestivalGrowingAnim.startFrameAnim();
		mTfaYearEndFestivalGrowingAnim.bringToFront();
		mContainer.addView(mFlYearEndFestivalGrowingLayout);
	}


	//购买守护
	private View buy_guard_view;
	private TextView txt_buy_guard_sender_content;
	private TextView txt_buy_guard_host_content;
	private ImageView img_guard_head;

	/**
	 * Unlike dispatchSiteMsg, the false returns here do not call handleNextMsg.
	 */
	private boolean dispatchBuyGuardMsg(XYMsg<XYMsg.BuyGuardianMsg> msg) {
		if (msg == null)
			return false;

		if (isXingxiuLiveRoom()) {
			return false;
		}

		XYMsg.BuyGuardianMsg buyGuardianMsg = msg.data;

		if (buyGuardianMsg == null) {
			return false;
		}

		removeMarqueeView();
		addBuyGuardMarqueeView();
		// Only purchases for another room are clickable; the click leaves this room for msg.to.
		if (!xid.equals(msg.to)) {
			buy_guard_view.setOnClickListener((v) -> {
				openBuyGuardRoom(msg, v);
			});
		}

		RelativeLayout layout_buy_guard_send = this.findViewById(R.id.layout_buy_guard_send);
		// Only guard_badge_1 and guard_badge_2 change the head and background; other types keep
		// the layout defaults.
		if (buyGuardianMsg.guard.type.equals("guard_badge_1")) {
			img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_month);
			if (layout_buy_guard_send != null) {
				layout_buy_guard_send.setBackgroundResource(R.drawable.xy_buy_guard_head_month_bg);
			}
		} else if (buyGuardianMsg.guard.type.equals("guard_badge_2")) {
			img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_year);
			if (layout_buy_guard_send != null) {
				layout_buy_guard_send.setBackgroundResource(R.drawable.xy_buy_guard_head_bg);
			}
		}

		txt_buy_guard_sender_content.setText(buyGuardianMsg.user.nick_name);
		txt_buy_guard_host_content.setText(buyGuardianMsg.host.nick_name);

		// Posted so the animation runs after layout, when the widths it reads are set.
		post(this::startGuardOutMarqueeAnim);

		return true;
	}

	/**
	 * The current Activity is finished before the new room is opened, using the same context.
	 */
	void openBuyGuardRoom(XYMsg msg, View v) {
		String to = msg.to;
		Context context = getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		GotoUtil.goRoom(context, to, RoomInfoHelper.getInstance().isToXingYanList(), 1);
	}

	/**
	 * Entry slide of the guard marquee from the right edge over 2500 ms, linear. Views too wide
	 * for the screen get a shrunk scroll layout and a scroll distance for the listener.
	 */
	void startGuardOutMarqueeAnim() {
		buy_guard_view.setVisibility(View.VISIBLE);
		int scrollViewWidth = getWidth();
		int selfWidth = buy_guard_view.getWidth();

		if (selfWidth <= 0) {
			removeMarqueeView();
			mXYMsgLooper.handleNextMsg();
			return;
		}

		int startX = 30;
		int endX = 30;

		GuardOutSoftAnimatorListener listener = new GuardOutSoftAnimatorListener(this);

		// X轴平移的动画
		int fromXDelta = scrollViewWidth;
		// Same overflow rule as the lucky marquee, but only the host-name text is scrolled.
		int deltaWidthToScreen = selfWidth - (mScreenWidth - mSpacing);
		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			RelativeLayout layout_buy_guard_scroll = this.findViewById(R.id.layout_buy_guard_scroll);
			if (layout_buy_guard_scroll != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_buy_guard_scroll.getLayoutParams();
				layoutParams.width = layout_buy_guard_scroll.getWidth() - deltaWidthToScreen;
				layout_buy_guard_scroll.setLayoutParams(layoutParams);
			}
		} else {  //否则直接设置位置进场饮场
			startX = (scrollViewWidth - selfWidth + mSpacing) / 2;//居中显示

			startX = startX < 0 ? 0 : startX;
			endX = startX;
		}

		// 设置入场x轴平移的动画
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(buy_guard_view, "translationX", fromXDelta, endX)
				.setDuration(2500);

		// 线性插值
		animator.setInterpolator(new LinearInterpolator());

		listener.init(mXYMsgLooper, buy_guard_view, startX);

		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			listener.putScrollParam(txt_buy_guard_host_content, deltaWidthToScreen);
		}
		animator.addListener(listener);
		animator.start();
	}

	// 幸运礼物全站广播
	private boolean dispatchLuckGiftSiteMsg(XYMsg<XYMsg.SiteGiftMsg> msg) {
		// dispatchSiteMsg has already advanced the looper when it rejects.
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addLuckyGiftMarqueeView();
		mFlLuckGfitLayout.setOnClickListener(v -> {
			onLuckGiftSiteClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		// A missing sender shows as an empty name.
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// 在 host_nick 的直播间赠送幸运礼物「幸运铲子」，坐收 coin 猫币
		TextSpanUtils.setTextWithSpan(mTvLuckyGiftContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("在", new ForegroundColorSpan(Color.parseColor("#FF5230"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("的直播间赠送幸运礼物「幸运铲子」，坐收", new ForegroundColorSpan(Color.parseColor("#FF5230"))),
				TextSpanUtils.TextSpan.holder(" " + siteGiftMsg.coin + " ", new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("猫币", new ForegroundColorSpan(Color.parseColor("#FF5230"))));

		// Deferred until layout so runMarqueeAnim can read real widths.
		post(this::startLuckGiftSiteMarqueeAnim);
		return true;
	}

	void onLuckGiftSiteClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startLuckGiftSiteMarqueeAnim() {
		runMarqueeAnim(mTvLuckyGiftContent, mFlLuckGfitLayout);
	}

	// 年终活动-成长文案展示
	private boolean dispatchYearEndFestivalCrowing(XYMsg<XYMsg.SiteGiftMsg> msg) {
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearEndFestivalCrowingMarqueeView();
		mFlYearEndFestivalGrowingLayout.setOnClickListener(v -> {
			onYearEndFestivalCrowingClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		TextSpanUtils.setTextWithSpan(mTvYearEndFestivalGrowingContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("为", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("送出", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.combo, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("个星光加冕，闪耀星光盛典！", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))));

		post(this::startYearEndFestivalCrowingMarqueeAnim);
		return true;
	}

	void onYearEndFestivalCrowingClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearEndFestivalCrowingMarqueeAnim() {
		runMarqueeAnim(mTvYearEndFestivalGrowingContent, mFlYearEndFestivalGrowingLayout);
	}

	private boolean dispatchYearEndFestival(XYMsg<XYMsg.SiteGiftMsg> msg) {
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearEndFestivalMarqueeView();
		mFlYearEndFestivalLayout.setOnClickListener(v -> {
			onYearEndFestivalClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// 在 host_nick 直播间获得了1个【gift_name】
		TextSpanUtils.setTextWithSpan(mTvYearEndFestivalContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("在", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("直播间获得了1个【", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.gift_name, new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder("】欧气爆棚~", new ForegroundColorSpan(Color.parseColor("#eecf18"))));

		post(this::startYearEndFestivalMarqueeAnim);
		return true;
	}

	void onYearEndFestivalClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearEndFestivalMarqueeAnim() {
		runMarqueeAnim(mTvYearEndFestivalContent, mFlYearEndFestivalLayout);
	}

	// 解锁周年佛跳墙全站广播
	private boolean dispatchYearFotiaoqiang(XYMsg<XYMsg.SiteGiftMsg> msg) {
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearFotiaoqiangGiftMarqueeView();
		mFlYearFotiaoqiangGfitLayout.setOnClickListener(v -> {
			onYearFotiaoqiangClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// name 助力 host_nick 解锁周年佛跳墙
		TextSpanUtils.setTextWithSpan(mTvYearFotiaoqiangGiftContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("助力", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("解锁周年佛跳墙", new ForegroundColorSpan(Color.parseColor("#eecf18"))));

		post(this::startYearFotiaoqiangMarqueeAnim);
		return true;
	}

	void onYearFotiaoqiangClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearFotiaoqiangMarqueeAnim() {
		runMarqueeAnim(mTvYearFotiaoqiangGiftContent, mFlYearFotiaoqiangGfitLayout);
	}

	/**
	 * Every rejection here advances the looper itself, so callers just return false. Messages sent
	 * to the current room (msg.to equal to xid) are not shown.
	 */
	private boolean dispatchSiteMsg(XYMsg<XYMsg.SiteGiftMsg> msg) {
		if (msg == null) {
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		if (msg.to.equals(xid)) {//发往当前直播间的消息不显示
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		if (siteGiftMsg == null) {
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		return true;
	}

	private void runMarqueeAnim(TextView tvTarget, View marqueeView) {
		marqueeView.setVisibility(VISIBLE);
		// Extra width the text needs beyond its view, used as the scroll distance. Example: text
		// measuring 900 in a view 600 wide with padding 20 + 20 gives 900 - 600 + 40 = 340; it is
		// clamped to 0 when the text fits.
		int offset = (int) (tvTarget.getPaint().measureText(tvTarget.getText().toString()) -
				tvTarget.getWidth() + tvTarget.getPaddingLeft() + tvTarget.getPaddingRight());
		offset = offset < 0 ? 0 : offset;
		int scrollViewWidth = getWidth();
		int marqueeWidth = marqueeView.getWidth();
		// A width of 0 means the view was never laid out; drop it and move the looper on so the
		// queue does not stall.
		if (marqueeWidth <= 0) {
			marqueeView.setVisibility(INVISIBLE);
			removeMarqueeView();
			mXYMsgLooper.handleNextMsg();
			return;
		}
		// Centered resting X; a marquee wider than the scroll view rests at 0.
		int marqueeStartEndX = (getWidth() - marqueeWidth) / 2;
		marqueeStartEndX = marqueeStartEndX < 0 ? 0 : marqueeStartEndX;

		ViewGroup.LayoutParams mfLayoutParams = marqueeView.getLayoutParams();
		// The view starts as wide as the scroll view; updateMarqueeWidth then narrows it while it
		// slides in.
		mfLayoutParams.width = scrollViewWidth;
		marqueeView.setLayoutParams(mfLayoutParams);

		ObjectAnimator marqueeInAnim = ObjectAnimator.ofFloat(marqueeView, TRANSLATION_X,
				scrollViewWidth, marqueeStartEndX).setDuration(3000);

		// With no overflow the text step takes 0 ms and the exit gets the full 3000 ms, so each
		// marquee step set lasts either 6000 or 8000 ms.
		int tvDuration = offset == 0 ? 0 : 3000;
		int marqueeDuration = offset == 0 ? 3000 : 2000;

		ValueAnimator tvAnim = ObjectAnimator.ofFloat(tvTarget, TRANSLATION_X,
				0, -offset).setDuration(tvDuration);

		ObjectAnimator marqueeOutAnim = ObjectAnimator.ofFloat(marqueeView, TRANSLATION_X,
				marqueeStartEndX, -marqueeView.getWidth()).setDuration(marqueeDuration);

		int finalOffset = offset;

		marqueeInAnim.addUpdateListener((animation) -> {
			updateMarqueeWidth(scrollViewWidth, marqueeWidth, mfLayoutParams, marqueeView, animation);
		});

		tvAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {//文本开始滚动时，先把右边距设为负的偏移量，使文本能完整滚出
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvTarget.getLayoutParams();
				layoutParams.rightMargin = -finalOffset;
				tvTarget.setLayoutParams(layoutParams);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		// Order matters: slide in, scroll the overflowing text, then slide out left by the view's
		// width.
		animatorSet.playSequentially(marqueeInAnim, tvAnim, marqueeOutAnim);
		animatorSet.addListener(new GeneralClearAnimatorListener(mXYMsgLooper, marqueeView, this));
		// Set on the AnimatorSet, this interpolator is passed to all three child animations.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}

	static void updateMarqueeWidth(int scrollViewWidth,
									 int marqueeWidth,
									 ViewGroup.LayoutParams mfLayoutParams,
									 View marqueeView,
									 ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		// Width only follows the animation once the left edge is past scrollViewWidth -
		// marqueeWidth. Example: scroll view 1080, marquee 600, so the edge threshold is 480 and
		// the end X is 240; the width goes from 1080 down to 240 + 600 = 840.
		if (value < scrollViewWidth - marqueeWidth) {
			mfLayoutParams.width = (int) (value + marqueeWidth);
			marqueeView.setLayoutParams(mfLayoutParams);
		}
	}
}
