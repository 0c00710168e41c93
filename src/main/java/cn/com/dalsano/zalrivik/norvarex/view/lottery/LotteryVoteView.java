/*
 * Builds a floating vote widget with a lottery badge, placed over a video. It has a round prize
 * icon, a title bar, a scrolling list of options, a looping arrow and a badge that counts down and
 * then turns into a button. showExtraInfo copies the vote data into the base-class fields and
 * loads the icon, and setLocation then places the widget inside the video bounds. The icon and the
 * title open or close the list. An animator shifts the widget when the opened panel would pass the
 * video bottom, and a HandlerMessageController message collapses the list after a delay. While
 * closed, dispatchTouchEvent lets the widget be dragged across the screen.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.CommonVoteBase;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import java.util.List;

/**
 * Holds the child views and the position state. mLocationX and mLocationY are the top-left margins
 * shared by setLocation, the open and close bounds check, and the drag handler.
 */
public class LotteryVoteView extends CommonVoteBase<LotteryMsgBean> {
    /**
     * Side of the round icon in pixels (40dp), set in initIconView; setLocation uses it to keep
     * the icon inside the video height.
     */
    private int mIconSize;

    private ScrollView scrollView;
    private FrameLayout mIconLayout;
    private FrameLayout mLotteryCountLayout;

    private RadiisImageView mImgView;
    private TextView voteTitle;
    private LinearLayout voteItemRootView;
    private AnimationDrawable marqueeAnimation;
    private View marqueeArrowView;

    /**
     * The current countdown; startCountDown cancels any earlier one before replacing it, and
     * clearAnimation cancels it.
     */
    private TimeCountUtil mDownTimer;
    /**
     * Drives the auto-collapse: a sent message later rotates the icon and hides the list, and
     * cancelMsg stops that collapse from happening.
     */
    private HandlerMessageController mMessageController;
    private TextView mTimeView;
    private XyAndSizeHelper mSizeHelper;

    /**
     * Above 4 the options overflow the four-row scroll area, so setLocation reserves the arrow
     * height and startMarquee shows the arrow.
     */
    private int voteItemSize = 0;
    /**
     * Row height (30dp); the scroll area is four rows tall, and the bounds math treats title plus
     * list as five rows.
     */
    private int mItemHeight = 0;
    /**
     * Stays 0 unless setLocation sees more than four options, then 41dp; added to the panel bottom
     * in isOutOfBounds.
     */
    private int mArrowViewHeight = 0;
    private int mLocationX;
    private int mLocationY = 0;
    /**
     * Video height from the last setLocation; the bottom limit for isOutOfBounds and the target of
     * the open and close animators.
     */
    private int mVideoHeight = 0;

    //上次的x ，y坐标
    private int mLastX;
    private int mLastY;
    /**
     * Time of ACTION_DOWN; an ACTION_UP more than 200 ms later counts as a drag.
     */
    private long mDownTime;
    /**
     * When true, dispatchTouchEvent hands every touch to the children and dragging is off; open
     * and the icon click set it, close clears it.
     */
    private boolean mIsOpen;


    private LotteryDgBean mLotteryDgBean;
    private FrameLayout contentRootView;
    private LotteryVoteBean mLotteryVoteBean;

    /**
     * The whole view tree is built here, so later calls can use the child views; vote data arrives
     * later through showExtraInfo.
     */
    public LotteryVoteView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void showExtraInfo() {
        super.showExtraInfo();
        // Fills the base-class fields that the item builders and doVote read; mSpecifyIdx is
        // stored as a string.
        mLotteryDgBean = mVoteData.dg;
        mLotteryVoteBean = mLotteryDgBean.voteBean;
        mList = mLotteryVoteBean.qoptions;
        mMultiple = mLotteryVoteBean.multiple;
        mSpecifyIdx = String.valueOf(mLotteryVoteBean.specifyIdx);
        mTagId = mVoteData.id;
        mDgId = mLotteryVoteBean.id;
        String[] prizes = mLotteryDgBean.prizes;
        // Only the first prize URL becomes the icon image; a null or empty array leaves the icon
        // unloaded.
        if (prizes != null && prizes.length > 0) {
            String url = prizes[0];
            ImageOptions imageInfo = new ImageOptions.Builder().setUrl(url).build();
            mImgView.displayImage(imageInfo, new LiveImageDownloadResultImpl(mTagId, mDgId));
        }
        // The content panel stays hidden from init until data has arrived.
        contentRootView.setVisibility(View.VISIBLE);
        setTitle();
        // mSizeHelper is created only here, so showExtraInfo must run before setLocation reaches
        // its positioning branch.
        mSizeHelper = new XyAndSizeHelper(mLocationHelper);
        mSizeHelper.setXyAndSizeBean(mVoteData.sizeAndLocationBean);
    }

    @Override
     public void setLocation(int direction) {
        super.setLocation(direction);

        // In vertical non-fullscreen mode with direction 0 the widget is hidden; in every other
        // case it is shown and repositioned.
        if (mLocationHelper.isVerticalNonFullScreen() && direction == 0) {
            setVisibility(View.GONE);
        } else {
            if (getVisibility() == View.GONE) {
                setVisibility(View.VISIBLE);
            }
            mSizeHelper.setDirection(direction);
            mSizeHelper.computeLocationInWindow();
            int videoWidth = mLocationHelper.getVideoWidth(direction);
            mVideoHeight = mLocationHelper.getVideoHeight(direction);
            mLocationX = mSizeHelper.getX();

            mLocationY = mSizeHelper.getY();

            // X is clamped so 25dp plus four row heights fit left of the video's right edge. For
            // example, at density 2 the reserve is 50 + 240 = 290 px, so with videoWidth 1080 and
            // X 900 (900 + 290 ≥ 1080) X becomes 790.
            if (mLocationX < 0) {
                mLocationX = 0;
            } else if (mLocationX + UiUtils.dpToPx(getContext(), 25) + (mItemHeight * 4) >= videoWidth) {
                mLocationX = videoWidth - UiUtils.dpToPx(getContext(), 25) - (mItemHeight * 4);
            }

            // Y clamping only keeps the 40dp icon inside the video; an opened list that would pass
            // the bottom is handled by isOutOfBounds when it opens.
            if (mLocationY < 0) {
                mLocationY = 0;
            } else if (mLocationY + mIconSize >= mVideoHeight) {
                mLocationY = mVideoHeight - mIconSize;
            }
            if (voteItemSize > 4) {
                mArrowViewHeight = UiUtils.dpToPx(getContext(), 41);
            }

            // The position is applied as margins, which needs the parent to be a FrameLayout
            // because of this cast.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.leftMargin = mLocationX;
            params.topMargin = mLocationY;
            setLayoutParams(params);
        }
    }

    /**
     * 倒计时结束后开始抽奖，时长不大于0时立即显示抽奖按钮
     *
     * @param time 倒计时时长（毫秒）
     */
    public void lotteryByTime(long time) {
        if (time > 0) {
            startCountDown(time);
        } else {
            addLotteryButton();
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // One before-vote row per option, coloured by its index; a click cancels the pending
        // collapse so the list stays up while doVote runs.
        int length = mList.size();
        for (int i = 0; i < length; i++) {
            final QoptionsBean option = mList.get(i);
            LotteryVoteBeforeItemView itemView = new LotteryVoteBeforeItemView(getContext());
            itemView.setBackgroundColor(i);
            itemView.setVoteTxt(option.title);
            itemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageController.cancelMsg();
                    doVote(option);
                }
            });
            // Rows are appended to voteItemRootView; existing children are left in place.
            voteItemRootView.addView(itemView);
        }
    }


    @Override
    public void updateVoteList(List<QoptionsBean> qoptions) {
        // Swaps in the new option list, then builds after-vote rows from it.
        mList = qoptions;
        addVoteAfterItemView();
    }

    @Override
    public void addVoteAfterItemView() {
        // Id of the option already voted for under mTagId; the row whose id matches is
        // highlighted.
        final String votedItem = PreferenceMgVoteUtil.getVotedItem(getContext(), mTagId);
        int totalCount = getTotalCount();
        int length = mList.size();
        for (int i = 0; i < length; i++) {
            final QoptionsBean option = mList.get(i);
            LotteryVoteAfterItemView itemView = new LotteryVoteAfterItemView(getContext());
            itemView.voteIsEnd(mIsEnd);
            itemView.setVoteTxt(option, totalCount);
            itemView.setBackgroundColor(i);
            // Rounded percentage: count 3 of total 8 gives 37.5, shown as 38. With a zero total
            // and a zero count the float division gives NaN, which Math.round turns into 0.
            itemView.setProgress(Math.round(option.count * 100.0F / totalCount));
            if (TextUtils.equals(votedItem, option.id)) {
                itemView.setHighLight();
            }
            itemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageController.cancelMsg();
                    doVote(option);
                }
            });
            voteItemRootView.addView(itemView);
        }
    }


    private void init() {
        // Must be set before initRightRootView, because the scroll height and the arrow margins
        // are derived from it.
        mItemHeight = UiUtils.dpToPx(getContext(), 30);
        setLayoutParams();
        initLeftRootView();
        initRightRootView();
        addView(contentRootView);
        // Draws the icon over the content panel, which was added after it; the lottery badge added
        // next is drawn above both.
        mIconLayout.bringToFront();
        addLotteryLayout();

        mMessageController = new HandlerMessageController();
        // Auto-collapse: when the message arrives the icon rotates, and at the end of the rotation
        // the list is hidden and the arrow stopped.
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                startCloseImgAnimation();
            }

            private void startCloseImgAnimation() {
                RotateAnimation closeAnimation = AnimUtils.centerRotateAnimation();
                closeAnimation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        scrollView.setVisibility(View.GONE);
                        cancelMarquee();
                    }
                });
                mImgView.startAnimation(closeAnimation);
            }
        });

        scrollView.setClickable(true);
        // A touch down on the list cancels the pending collapse and a touch up sends it again, so
        // the delay restarts after each touch. Returning true for down and up keeps those two
        // events from the ScrollView's own handler, while move returns false so scrolling still
        // receives it.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bool = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMessageController.cancelMsg();
                        bool = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mMessageController.sendEmptyMsg();
                        bool = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return bool;
            }
        });
    }

    private void addLotteryLayout() {
        mLotteryCountLayout = new FrameLayout(getContext());
        // A 137x30dp badge pinned to this view's right end; it first holds the title strip and
        // countdown, and addLotteryButton later replaces them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 137),
                UiUtils.dpToPx(getContext(), 30), Gravity.END);
        params.rightMargin = UiUtils.dpToPx(getContext(), 2);
        addView(mLotteryCountLayout, params);
        addLotteryTitle();
        addTimeCountView();
    }

    private void startCountDown(long time) {
        // Cancelling the old timer stops two countdowns from both calling addLotteryButton.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        mDownTimer = new TimeCountUtil(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 is long division, so Math.round gets an already
                // truncated value: 119800 gives 119 and "119s".
                int result = Math.round(millisUntilFinished / 1000);
                mTimeView.setText(String.format("%ds", result));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the badge contents are swapped for the button.
                addLotteryButton();
            }
        };
        mDownTimer.start();
    }

    private void addLotteryButton() {
        // Drops the title strip and countdown; the text pill is added before the round icon so the
        // icon is drawn over its right end.
        mLotteryCountLayout.removeAllViews();
        addButtonText();
        addButtonIcon();
    }

    private void addButtonIcon() {
        FrameLayout layout = new FrameLayout(getContext());
        int size = UiUtils.dpToPx(getContext(), 30);
        // A 30dp circle at the badge's right end, with the same yellow gradient as the countdown.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END);
        mLotteryCountLayout.addView(layout, params);

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFBDA61, 0xFFFAB74C});
        drawable.setCornerRadius(45);
        layout.setBackgroundDrawable(drawable);

        NorvarexImageView icon = new NorvarexImageView(getContext());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 20),
                UiUtils.dpToPx(getContext(), 18), Gravity.CENTER);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.loadImage("http://cdn.example/images/android/vote_icon.png");
        layout.addView(icon, iconParams);
    }

    private void addButtonText() {
        TextView desc = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 78),
                UiUtils.dpToPx(getContext(), 23), Gravity.END | Gravity.CENTER_VERTICAL);

        // The 10dp right margin leaves the pill's right part under the 30dp icon, so the two read
        // as one button.
        params.rightMargin = UiUtils.dpToPx(getContext(), 10);
        desc.setTextSize(10);
        desc.setTextColor(0xFF404040);
        desc.setText("立即抽奖");
        desc.setGravity(Gravity.START | Gravity.CENTER);
        desc.setPadding(UiUtils.dpToPx(getContext(), 13), 0, 0, 0);
        mLotteryCountLayout.addView(desc, params);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFBDA61, 0xFFFAB74C});
        drawable.setCornerRadius(40);
        desc.setBackgroundDrawable(drawable);
    }

    private void addTimeCountView() {
        mTimeView = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 30),
                UiUtils.dpToPx(getContext(), 30), Gravity.END);
        mTimeView.setTextSize(10);
        // Shown until the first tick replaces it.
        mTimeView.setText("120s");
        mTimeView.setTextColor(0xFF404040);
        mTimeView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFBDA61, 0xFFFAB74C});
        drawable.setCornerRadius(45);
        mTimeView.setBackgroundDrawable(drawable);
        mLotteryCountLayout.addView(mTimeView, params);
    }

    private void addLotteryTitle() {
        TextView title = new TextView(getContext());
        // 127dp wide with a 10dp right margin inside the 137dp badge, so its right end lies under
        // the 30dp countdown circle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 127),
                UiUtils.dpToPx(getContext(), 23), Gravity.END);
        params.topMargin = UiUtils.dpToPx(getContext(), 4);
        params.rightMargin = UiUtils.dpToPx(getContext(), 10);
        title.setTextSize(10);
        title.setTextColor(0xFFF6A623);
        title.setText("票数最多 有抽奖机会");
        title.setGravity(Gravity.START | Gravity.CENTER);
        title.setPadding(UiUtils.dpToPx(getContext(), 10), 0, 0, 0);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(40);
        drawable.setColor(0xFFFFF6D9);
        title.setBackgroundDrawable(drawable);

        mLotteryCountLayout.addView(title, params);
    }


    private void initMarqueeArrowView() {
        marqueeArrowView = new View(getContext());

        int width = UiUtils.dpToPx(getContext(), 37);
        int height = UiUtils.dpToPx(getContext(), 41);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                height);

        // Centres the 41dp arrow in a 35dp band below five rows. At density 2: (70 - 60) / 2 + 300
        // = 305 px.
        params.topMargin = ((UiUtils.dpToPx(getContext(), 35) - mItemHeight) / 2) + mItemHeight * 5;

        int offset = UiUtils.dpToPx(getContext(), 5);

        // Centres the arrow on two row heights plus 5dp. At density 2: 120 + 10 - 37 = 93 px.
        params.leftMargin = mItemHeight * 2 + offset - width / 2;
        marqueeArrowView.setLayoutParams(params);
        marqueeArrowView.setVisibility(View.GONE);
        marqueeArrowView.setClickable(true);
        marqueeArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls down by one row unless the last row's bottom already equals the visible
                // bottom (scrollY plus height); at least one row must exist.
                int scrollViewY = scrollView.getScrollY();
                int scroollViewContentHeight = scrollViewY + scrollView.getMeasuredHeight();
                int itemCount = voteItemRootView.getChildCount();
                View lastItem = voteItemRootView.getChildAt(itemCount - 1);
                int lastItemBottom = lastItem.getBottom();
                if (lastItemBottom != scroollViewContentHeight) {
                    scrollView.scrollBy(0, mItemHeight);
                }
            }
        });
        setMarqueeAnimation();
    }


    private void setMarqueeAnimation() {
        // Two 300 ms frames that loop; startMarquee and cancelMarquee start and stop them.
        marqueeAnimation = new AnimationDrawable();
        Drawable drawable1 = ResourceUtil.getDrawable(getContext(), "norvarex_live_marquee_yellow_arrow_one");
        Drawable drawable2 = ResourceUtil.getDrawable(getContext(), "norvarex_live_marquee_yellow_arrow_two");
        marqueeAnimation.addFrame(drawable1, 300);
        marqueeAnimation.addFrame(drawable2, 300);
        marqueeAnimation.setOneShot(false);
        marqueeArrowView.setBackgroundDrawable(marqueeAnimation);
    }


    /**
     * Toggles the list at the end of one icon rotation. If the list is hidden it is shown, the
     * arrow starts, the collapse is scheduled and clicks are reported; otherwise the collapse is
     * cancelled and the list hidden. open and close use it whenever no shift is needed.
     */
    private void startImgAnimation() {
        RotateAnimation animation = AnimUtils.centerRotateAnimation();
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (scrollView.getVisibility() != View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);

                    startMarquee();
                    mMessageController.sendEmptyMsg();
                    // Two click reports that differ only in the third argument.
                    LiveOsManager.getStatUtil().trackClick(mTagId, mVoteData.id, "", String.valueOf(mVoteData.type));
                    LiveOsManager.getStatUtil().trackClick(mTagId, mVoteData.id, "ffffffffffffffffffffffff", String.valueOf(mVoteData.type));

                    if (mVoteData != null) {
                        CommonMonitorUtil.clickMonitor(getContext(), mLotteryVoteBean.monitorUrl);
                    }
                } else {
                    mMessageController.cancelMsg();
                    cancelMarquee();
                    scrollView.setVisibility(View.GONE);
                }
            }
        });
        mImgView.startAnimation(animation);
    }

    private void cancelMarquee() {
        // Works only while the arrow is visible, so calling it when the arrow is already hidden
        // does nothing.
        if (marqueeArrowView.getVisibility() == View.VISIBLE) {
            marqueeAnimation.stop();
            marqueeArrowView.setVisibility(View.GONE);
        }
    }

    private void startMarquee() {
        // The arrow shows only when there are more than four options.
        if (voteItemSize > 4) {
            marqueeArrowView.setVisibility(View.VISIBLE);
            marqueeAnimation.start();
        }
    }


    private void initLeftRootView() {
        mIconLayout = new FrameLayout(getContext());
        // Icon area is 45x49dp, 36dp from the top, then lifted 16dp by translationY;
        // contentRootView gets the same lift so the two stay aligned.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 45),
                UiUtils.dpToPx(getContext(), 49));
        iconParams.topMargin = UiUtils.dpToPx(getContext(), 36);
        addView(mIconLayout, iconParams);
        initIconView();
        initHeartView();

        mIconLayout.setTranslationY(-UiUtils.dpToPx(getContext(), 16));

    }


    private void initHeartView() {
        ImageView heartView = new ImageView(getContext());
        // The heart sits at the icon area's top-left, while the icon circle is at its bottom-end,
        // so the two partly overlap.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 27),
                UiUtils.dpToPx(getContext(), 21));
        mIconLayout.addView(heartView, params);

        heartView.setBackgroundDrawable(ResourceUtil.getDrawable(getContext(), "norvarex_live_vote_heart_icon"));
    }


    private void initIconView() {
        // 40dp circle; the image inside is 4 px smaller, room for the 4 px stroke drawn by
        // getRoundDrawable, and setCircle uses half the size.
        mIconSize = UiUtils.dpToPx(getContext(), 40);
        FrameLayout iconView = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mIconSize, mIconSize,
                Gravity.END | Gravity.BOTTOM);
        mIconLayout.addView(iconView, params);
        iconView.setBackgroundDrawable(getRoundDrawable());

        mImgView = new RadiisImageView(getContext());

        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams ImgParams = new FrameLayout.LayoutParams(mIconSize - 4, mIconSize - 4,
                Gravity.CENTER);
        mImgView.setLayoutParams(ImgParams);
        mImgView.setCircle(mIconSize / 2);
        mImgView.setClickable(true);
        mImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears a running rotation first; an icon click always goes through
                // startImgAnimation, never the shifting path.
                mImgView.clearAnimation();
                mIsOpen = true;
                startImgAnimation();
            }
        });

        iconView.addView(mImgView);
    }

    private void initRightRootView() {
        // Panel 48dp from the top and 23dp from the left, hidden until showExtraInfo. Its children
        // are added as title, list, arrow, so the arrow is drawn on top.
        contentRootView = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = UiUtils.dpToPx(getContext(), 48);
        params.leftMargin = UiUtils.dpToPx(getContext(), 23);
        contentRootView.setLayoutParams(params);

        initVoteTitleView();
        initScorllView();
        initMarqueeArrowView();
        contentRootView.setVisibility(View.GONE);
        contentRootView.addView(voteTitle);
        contentRootView.addView(scrollView);
        contentRootView.addView(marqueeArrowView);

        contentRootView.setTranslationY(-UiUtils.dpToPx(getContext(), 16));

    }

    private void initScorllView() {
        scrollView = new ScrollView(getContext());
        scrollView.setVisibility(View.GONE);

        scrollView.setVerticalFadingEdgeEnabled(false);

        scrollView.setVerticalScrollBarEnabled(false);
        // Four rows are visible; any further rows scroll.
        int height = mItemHeight * 4;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        params.gravity = Gravity.END;
        // The 32dp top margin equals the title height, so the list starts right under the title.
        params.topMargin = UiUtils.dpToPx(getContext(), 32);
        scrollView.setLayoutParams(params);

        initVoteItemRootView();
    }

    private void initVoteItemRootView() {
        voteItemRootView = new LinearLayout(getContext());
        voteItemRootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dpToPx(getContext(), 133),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        voteItemRootView.setLayoutParams(params);
        scrollView.addView(voteItemRootView);
    }

    private void initVoteTitleView() {
        voteTitle = new TextView(getContext());
        voteTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        voteTitle.setTextColor(Color.BLACK);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#F6A623"), Color.parseColor("#FBD249")
        });

        voteTitle.setBackgroundDrawable(gd);
        voteTitle.setTextColor(0xFF4A4A4A);
        voteTitle.setTextSize(12);
        voteTitle.setMaxLines(2);
        voteTitle.setEllipsize(TextUtils.TruncateAt.END);
        voteTitle.setClickable(true);
        voteTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title click toggles by the list's current visibility.
                if (scrollView.getVisibility() == View.VISIBLE) {
                    close();
                } else {
                    open();
                }
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 154),
                UiUtils.dpToPx(getContext(), 32));
        // The icon area overlaps the title's left end, so 32dp of left padding keeps the text
        // beside it.
        voteTitle.setPadding(UiUtils.dpToPx(getContext(), 32), 0, UiUtils.dpToPx(getContext(), 14), 0);
        voteTitle.setLayoutParams(params);
    }

    /**
     * Sets this view's own wrap-content, top-left params, which setLocation and the drag handler
     * later cast and edit.
     */
    private void setLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        setLayoutParams(params);
    }

    private void setTitle() {
        String mTitle = mLotteryDgBean.title;

        // An empty title leaves the current text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            voteTitle.setText(mTitle);
        }
    }

    private GradientDrawable getRoundDrawable() {
        GradientDrawable gd = new GradientDrawable();
        int radius = UiUtils.dpToPx(getContext(), 37);
        // Eight values are the x and y radii of the four corners; a 37dp radius on a 40dp square
        // makes it round.
        float[] radiuses = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        gd.setStroke(4, 0xFFE27F19);
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadii(radiuses);
        return gd;
    }


    /**
     * Bottom of the opened panel: Y plus five rows plus the arrow. At density 2, Y 500 + 300 + 82
     * = 882, so with a video height of 800 this is true.
     */
    private boolean isOutOfBounds() {
        int bottom = mLocationY + mItemHeight * 5 + mArrowViewHeight;
        return bottom >= mVideoHeight;
    }

    private void startCloseAinmation() {
        // The Y where the opened panel's bottom meets the video bottom (800 - 300 - 82 = 418 in
        // the example). The animator runs from there back to mLocationY over 800 ms, and the list
        // is hidden as soon as it starts.
        int newLocationY = mVideoHeight - mItemHeight * 5 - mArrowViewHeight;
        ObjectAnimator closeObjAnimator = ObjectAnimator.ofInt(this, "translation", newLocationY, mLocationY);
        closeObjAnimator.setDuration(800);
        closeObjAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollView.setVisibility(View.GONE);
                mMessageController.cancelMsg();
                cancelMarquee();

                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);

                LiveOsManager.getStatUtil().trackClose(mTagId, mTagId, "", String.valueOf(mVoteData.type));
            }
        });

        closeObjAnimator.start();
    }


    private void close() {
        // Clears mIsOpen, then shifts with an animator when the panel would pass the video bottom;
        // otherwise startImgAnimation hides the visible list.
        mIsOpen = false;
        if (isOutOfBounds()) {
            startCloseAinmation();
        } else {
            startImgAnimation();
        }
        LiveOsManager.getStatUtil().trackClose(mTagId, mVoteData.id, "", String.valueOf(mVoteData.type));
    }

    private void startOpenAnimation() {
        // The reverse of the close shift, over 1000 ms; at the end the list appears, the arrow
        // starts, the collapse is scheduled and the monitor is called.
        int newLocationY = mVideoHeight - mItemHeight * 5 - mArrowViewHeight;
        ObjectAnimator openObjAnimator = ObjectAnimator.ofInt(this, "translation", mLocationY, newLocationY);
        openObjAnimator.setDuration(1000);
        openObjAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setVisibility(View.VISIBLE);

                startMarquee();
                mMessageController.sendEmptyMsg();

                CommonMonitorUtil.clickMonitor(getContext(), mLotteryVoteBean.monitorUrl);

            }
        });

        openObjAnimator.start();

    }

    private void open() {
        // Mirrors close: sets mIsOpen and picks the shifting path only when the opened panel would
        // pass the video bottom.
        mIsOpen = true;
        if (isOutOfBounds()) {
            startOpenAnimation();
        } else {
            startImgAnimation();
        }
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mMessageController.cancelMsg();
        mImgView.clearAnimation();
        voteTitle.clearAnimation();
        marqueeArrowView.clearAnimation();
        marqueeAnimation.stop();

        int size = voteItemRootView.getChildCount();
        for (int i = 0; i < size; i++) {
            View itemView = voteItemRootView.getChildAt(i);
            itemView.clearAnimation();
        }

        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = false;
        // While open, touches go through normal dispatch; while closed, the widget tracks drags
        // itself.
        if (mIsOpen) {
            bool = super.dispatchTouchEvent(ev);
        } else {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            int top = mLocationY;
            int left = mLocationX;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the down time and the raw position that the first move measures
                    // from.
                    mDownTime = System.currentTimeMillis();
                    mLastX = (int) ev.getRawX();
                    mLastY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Delta from the last raw position; mLastX and mLastY are updated after the
                    // switch for down and move.
                    int dx = (int) ev.getRawX() - mLastX;
                    int dy = (int) ev.getRawY() - mLastY;

                    left = getLeft() + dx;
                    top = getTop() + dy;

                    // 下面判断移动是否超出屏幕  
                    int right = getRight() + dx;
                    int bottom = getBottom() + dy;

                    // Clamps to the screen size, not the video size, keeping the view's width and
                    // height when an edge hits the limit.
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }

                    int width = UiUtils.getScreenWidth(getContext());
                    int height = UiUtils.getScreenHeight(getContext());

                    if (right > width) {
                        right = width;
                        left = right - getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getHeight();
                    }
                    if (bottom > height) {
                        bottom = height;
                        top = bottom - getHeight();
                    }

                    // layout() moves the view at once; the margins are written only at ACTION_UP,
                    // so the spot survives the next layout pass.
                    mLocationY = top;
                    mLocationX = left;
                    layout(left, top, right, bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    mLastX = x;
                    mLastY = y;
                    long currentTime = System.currentTimeMillis();
                    // The 200 ms threshold is by time, not distance, so a long press without
                    // movement also counts as a drag and is consumed.
                    boolean isDrag = currentTime - mDownTime > 200;

                    if (isDrag) {
                        // top and left were set at the start of this call from the stored
                        // position, which the moves updated, so this copies the dragged position
                        // into the margins.
                        mLocationY = top;
                        mLocationX = left;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                        params.leftMargin = mLocationX;
                        params.topMargin = mLocationY;
                        setLayoutParams(params);
                    }

                    // A drag consumes the up so children see no click; a short touch passes the up
                    // to the children.
                    return isDrag || super.dispatchTouchEvent(ev);
            }

            // For down and move the children also get the event, so a child can track a press that
            // ends as a tap.
            mLastX = x;
            mLastY = y;
            bool = super.dispatchTouchEvent(ev);
        }
        return bool;
    }

}
