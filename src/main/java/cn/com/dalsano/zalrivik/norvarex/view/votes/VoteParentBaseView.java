/*
 * Shows a vote panel over live video that can collapse to a small icon and open again. bindData
 * stores the tracking ids and builds the vote views in mRootLayout, which sits at the bottom;
 * setLocation then shows the view that fits the orientation. A countdown, restarted on binding, on
 * scrolls, on vote completion and on re-expansion, calls closeVote. closeVote plays the zoom-out
 * animation, whose end hides the panel, slides the icon in and clears mVoteIsSwitch. Tapping the
 * icon plays the zoom-in animation, whose end hides the icon and sets the flag again. Subclasses
 * supply the two vote views through the abstract factories.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnDrawerListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

public abstract class VoteParentBaseView extends NorvarexAdsBaseView<MsgBean> implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * Icon size in pixels, converted in initView from 140 by 60 dp and used by onLayout to place
     * the icon.
     */
    private int mVoteIconWidth;
    private int mVoteIconHeight;
    private Animation mZoomOutAnimation;
    private Animation mInRightAnimation;
    private Animation mZoomAnimation;
    /**
     * The video size comes from the location helper in setLocation, and the root height from
     * onMeasure; onLayout combines them to position the icon.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mRootLayoutHeight;
    /**
     * 0 means vertical in setLocation; onLayout treats 1 as landscape and swaps in the oriented
     * height as the width.
     */
    private int mDirection;
    private TimeCountUtil mTimeCountUtil;
    protected int mScreenHeight = 0;
    protected int height = 0;
    protected int width = 0;
    protected float scale = 0.32f;
    private boolean mIsFullScreen;
    private String mTagId;
    private String mDgId;
    private String mSatType;
    /**
     * True while the panel is expanded, false after a collapse finishes.
     */
    private boolean mVoteIsSwitch = true;
    protected FrameLayout mRootLayout;
    protected VoteIconView mVoteIconView;
    private List<Monitor> mMonitors;
    private VoteBaseView mVerticalVoteView;
    private VoteBaseView mLandscapeVoteView;
    private OnDrawerListener mDrawerListener;
    /**
     * Countdown length in milliseconds, ticked every 1000 ms, so a panel left alone collapses
     * after 15 seconds.
     */
    protected static final int TIME_COUNT_DOWN = 15000;

    public VoteParentBaseView(Context context) {
        super(context);
        initView();
        initAnim();
    }

    @Override
    public void onScrollChanged() {
        startDownTimer(TIME_COUNT_DOWN);
    }

    /**
     * Either view may be null, because the vertical one exists only when bindData saw vertical
     * full screen.
     */
    public void voteFinish(boolean voteFinish) {
        if (null != mVerticalVoteView) {
            mVerticalVoteView.voteFinish(voteFinish);
        }
        if (null != mLandscapeVoteView) {
            mLandscapeVoteView.voteFinish(voteFinish);
        }
    }

    /**
     * msgBean.ball is dereferenced, so it must be non-null. The ids are stored first because
     * closeVote and the icon click report them. Both views are added hidden, and setLocation
     * decides which to show. mDuration is in seconds, since startDownTimer multiplies it by 1000.
     */
    public void bindData(MsgBean msgBean) {
        AdsOrBallBean ball = msgBean.ball;
        mTagId = msgBean.id;
        mDgId = ball.id;
        mSatType = String.valueOf(msgBean.type);
        mMonitors = ball.monitors;
        mDuration = msgBean.duration;
        mVoteIconView.setIconTitle(ball.title);
        if (mLocationHelper.isVerticalFullScreen()) {
            loadVerticalVoteView(msgBean);
        }
        loadLandscapeVoteView(msgBean);
        startDownTimer(TIME_COUNT_DOWN);
    }

    public void updateVoteData(List<QoptionsBean> options) {
        if (null != mVerticalVoteView) {
            mVerticalVoteView.updateVoteList(options);
        }
        if (null != mLandscapeVoteView) {
            mLandscapeVoteView.updateVoteList(options);
        }
    }

    protected void initView() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: this view fills its parent, while the root
        // wraps its content at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);

        mRootLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams mRootParams = new FrameLayout.LayoutParams(-1, -2);
        mRootParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(mRootParams);
        // A child view gets each touch first, so this listener runs only for touches no vote view
        // consumed; it closes the panel and consumes the event.
        mRootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeVote();
                return true;
            }
        });

        mVoteIconView = new VoteIconView(getContext());
        mVoteIconWidth = UiUtils.dpToPx(getContext(), 140.0F);
        mVoteIconHeight = UiUtils.dpToPx(getContext(), 60.0F);
        mVoteIconView.setIconSize(mVoteIconWidth, mVoteIconHeight);
        // The icon stays hidden until the first collapse finishes.
        mVoteIconView.setVisibility(View.GONE);
        mVoteIconView.setClickable(true);
        // Tapping the collapsed icon expands the vote panel again
        mVoteIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClickUtil.isFastClick(500)){
                    // Turns the outer click listener back on after the outer click handler turned
                    // it off.
                    setClickable(true);
                    mRootLayout.startAnimation(mZoomAnimation);
                    // Exposure monitors and show tracking fire on every re-expansion, not only on
                    // the first display.
                    CommonMonitorUtil.exposureMonitor(getContext(), mMonitors);
                    LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "", "",mSatType);
                    LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
                }
            }
        });
        // The icon is added after the root, so it draws above it.
        addView(mRootLayout);
        addView(mVoteIconView);
        // A click on the transparent area outside the panel closes it and stops further outer
        // clicks until the icon is tapped again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVote();
                setClickable(false);
            }
        });
    }

    public void setOnDrawerListener(OnDrawerListener listener) {
        mDrawerListener = listener;
    }

    public void closeVote() {
        // The zoom-out end sets the root to INVISIBLE, so calls from the timer or touches do
        // nothing until the panel is opened again.
        if (View.VISIBLE == mRootLayout.getVisibility()) {
            mRootLayout.startAnimation(mZoomOutAnimation);
            LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
        }
    }

    protected void startDownTimer(int countDown) {
        // Cancelling the old countdown first keeps only one timer alive, so each restart gives the
        // full 15 seconds again.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        mTimeCountUtil = new TimeCountUtil(countDown, 1000) {
            @Override
            public void onFinish() {
                closeVote();
            }
        };
        mTimeCountUtil.start();

        // A positive message duration also schedules a RunnableHelper for this view; for example,
        // a duration of 30 posts it after 30000 ms.
        if (mDuration > 0) {
            postDelayed(new RunnableHelper(this), mDuration * 1000);
        }
    }


    /**
     * Also stops the countdown, so a cleared view is not collapsed later by a stale timer.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mRootLayout.clearAnimation();
        mVoteIconView.clearAnimation();
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
            mTimeCountUtil.cancel();
        }
    }

    @Override
    public void setLocation(int direction) {
        // The helper's vertical non-full-screen result decides whether a vertical layout hides
        // this whole view.
        mIsFullScreen = mLocationHelper.isVerticalNonFullScreen();
        mDirection = direction;
        // direction 0 is vertical, anything else is landscape
        if (direction == 0 && mIsFullScreen) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            if (direction == 0) {
                // mLandscapeVoteView is used without a null check, so bindData must run before
                // this call.
                mLandscapeVoteView.setVisibility(GONE);
                if (null != mVerticalVoteView) {
                    mVerticalVoteView.setVisibility(VISIBLE);
                }
            } else {
                if (null != mVerticalVoteView) {
                    mVerticalVoteView.setVisibility(GONE);
                }
                mLandscapeVoteView.setVisibility(VISIBLE);
            }
            // Stored for onLayout, which places the icon relative to the video area.
            mVideoWidth = mLocationHelper.getVideoWidth(direction);
            mVideoHeight = mLocationHelper.getVideoHeight(direction);
        }
    }

    /**
     * Reports whether the panel is expanded, as tracked by the two animation listeners.
     */
    public boolean isSwitch() {
        return mVoteIsSwitch;
    }

    @Override
    public void callback(int what) {
        // Closing goes through the controller listener only when one is attached.
        if (mAdsControllerListener != null) {
            mAdsControllerListener.onClose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the root's children are already measured; onLayout uses
        // this height.
        mRootLayoutHeight = mRootLayout.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDirection == 1) {
            mVideoWidth = UiUtils.getOrientedHeight(getContext());
        }
        // The icon is right-aligned to the video width and spans iconHeight plus 40 dp padding on
        // each side. For example, with video 1080x600, root 300, icon 420x180 and padding 120, it
        // lands at left 660, top 180, right 1080, bottom 600.
        int padding = UiUtils.dpToPx(getContext(), 40.0F);
        mVoteIconView.layout(mVideoWidth - mVoteIconWidth, mVideoHeight - mRootLayoutHeight - padding
                , mVideoWidth, mVideoHeight - mRootLayoutHeight + mVoteIconHeight + padding);
    }

    /**
     * This view is always built. Its completed votes restart the countdown and are copied into the
     * vertical view, so both show the same results.
     */
    private void loadLandscapeVoteView(MsgBean msgBean){
        mLandscapeVoteView = initLandscapeVoteView();
        mLandscapeVoteView.setVisibility(GONE);
        mLandscapeVoteView.bindData(msgBean);
        mLandscapeVoteView.setOnCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> options) {
                startDownTimer(TIME_COUNT_DOWN);
                if (null != mVerticalVoteView) {
                    mVerticalVoteView.updateVoteList(options);
                }
            }
        });
        // Close and click events from the vote view are passed on to this view's controller
        // listener.
        mLandscapeVoteView.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                mAdsControllerListener.onClose();
            }
            @Override
            public void onClick(String url) {
                mAdsControllerListener.onClick(url);
            }
        });
        mRootLayout.addView(mLandscapeVoteView);
    }

    /**
     * Built only when bindData sees vertical full screen. Completed votes here are copied into the
     * landscape view in the same way.
     */
    private void loadVerticalVoteView(MsgBean msgBean) {
        mVerticalVoteView = initVerticalVoteView();
        mVerticalVoteView.setVisibility(GONE);
        mVerticalVoteView.bindData(msgBean);
        mVerticalVoteView.setOnCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> options) {
                startDownTimer(TIME_COUNT_DOWN);

                if (null != mLandscapeVoteView) {
                    mLandscapeVoteView.updateVoteList(options);
                }
            }
        });
        mVerticalVoteView.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                mAdsControllerListener.onClose();
            }
            @Override
            public void onClick(String url) {
                mAdsControllerListener.onClick(url);
            }
        });
        mRootLayout.addView(mVerticalVoteView);
    }

    /**
     * Runs in the constructor after initView, because the listeners use mRootLayout and
     * mVoteIconView.
     */
    private void initAnim() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The root is made visible as the zoom-in starts, so the animation is seen from
                // its first frame.
                if (mRootLayout != null) {
                    mRootLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After expansion the countdown restarts and the icon is hidden.
                startDownTimer(TIME_COUNT_DOWN);
                mVoteIconView.setVisibility(View.GONE);
                mVoteIsSwitch = true;
            }
        });

        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before INVISIBLE is set, so the finished zoom-out does
                // not keep drawing the panel.
                mRootLayout.clearAnimation();
                mRootLayout.setVisibility(View.INVISIBLE);
                mVoteIconView.setVisibility(View.VISIBLE);
                // mInRightAnimation is created after this listener is set, but it already exists
                // by the time the collapse ends.
                mVoteIconView.startAnimation(mInRightAnimation);
                mVoteIsSwitch = false;
                if (mDrawerListener != null) {
                    mDrawerListener.shutDownDrawer();
                }
            }
        });

        mInRightAnimation = AnimUtils.inFromRightAnimation();

    }

    /**
     * Called on every bindData, and each new view is added to mRootLayout.
     */
    protected abstract VoteBaseView initLandscapeVoteView();

    protected abstract VoteBaseView initVerticalVoteView();
}
