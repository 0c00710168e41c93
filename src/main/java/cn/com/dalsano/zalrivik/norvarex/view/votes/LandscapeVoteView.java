/*
 * Abstract base for a landscape vote panel that sits collapsed as a clickable icon and opens a
 * root layout that subclasses fill. Clicking the icon plays a zoom-in, opens the drawer listener
 * and reports exposure. When the zoom-in ends a 15 second countdown starts, and when it runs out
 * closeVote plays a zoom-out that hides the panel, brings the icon back and shuts the drawer.
 * bindData reads the message and picks the subclass's after-vote or before-vote view from a flag
 * stored per tag id. doVote adds the multiple to an option's count, stores that flag, refreshes
 * the list, submits the vote and restarts the countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnDrawerListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.interfaces.VoteView;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

/**
 * 投票框基类
 */
public abstract class LandscapeVoteView extends FrameLayout implements VoteView<List<QoptionsBean>> {
    //---------------------init----------------------
    protected int mScreenHeight = 0;
    /**
     * The ball's id, passed to the tracking call in doVote.
     */
    protected String dgId = "";
    /**
     * Amount added to an option's count per vote, parsed from ads.multiple in bindData.
     */
    private int multiple = 0;
    protected AdsOrBallBean ads;
    protected int mQoptionsType;
    protected Context context;
    protected int height = 0;
    protected int width = 0;
    private OnDrawerListener mDrawerListener;
    //---------------------params--------------------
    /**
     * 窗口宽高
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * VoteView高度
     */
    private int mRootLayoutHeight;
    private Animation mInRightAnimation;
    /**
     * 是否显示投票框
     */
    private boolean mVoteIsSwitch;
    protected MsgBean msgBean;
    protected List<QoptionsBean> qoptionsList;
    protected String tagId;
    protected FrameLayout mRootLayout;
    private Animation mZoomAnimation;
    private Animation mZoomOutAnimation;
    /**
     * 15,000 ms, used both when the panel finishes opening and after each vote.
     */
    protected static final int TIME_COUNT_DOWN = 15 * 1000;
    private TimeCountUtil mTimeCountUtil;
    private int mVoteIconWidth;
    private int mVoteIconHeight;
    protected FrameLayout.LayoutParams rootParams;
    protected VoteIconView mVoteIconView;
    protected float scale = 0.32f;

    public void bindData(Object data) {
        bindData((MsgBean) data);
    }

    public LandscapeVoteView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnim();
    }

    /**
     * Fills the parent with a transparent background. The root layout is added before the icon, so
     * the icon draws above it.
     */
    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.alpha(0));

        mRootLayout = new FrameLayout(context);

        mVoteIconView = new VoteIconView(context);
        mVoteIconWidth = DisplayUtil.dip2px(context, 140);
        mVoteIconHeight = DisplayUtil.dip2px(context, 40);
        mVoteIconView.setIconSize(mVoteIconWidth, mVoteIconHeight);
        mVoteIconView.setClickable(true);
        mVoteIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that FastClickUtil flags for the 500 ms window are ignored.
                // setClickable(true) lets this view take touches while the panel is open, and the
                // zoom-out end turns it off again.
                if (!FastClickUtil.isFastClick(500)) {
                    setClickable(true);
                    mRootLayout.startAnimation(mZoomAnimation);
                    if (mDrawerListener != null) {
                        mDrawerListener.openDrawer();
                    }
                    if (msgBean != null && ads != null) {
                        CommonMonitorUtil.exposureMonitor(context, ads.monitors);
                    }
                }
            }
        });
        addView(mRootLayout);
        addView(mVoteIconView);
    }

    public void setOnDrawerListener(OnDrawerListener onDrawerListener) {
        mDrawerListener = onDrawerListener;
    }

    private void initAnim() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mRootLayout != null) {
                    mRootLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timer starts only after the zoom-in finishes, so the 15 seconds count from
                // the moment the panel is fully open.
                startDownTimer(TIME_COUNT_DOWN);
                mVoteIconView.setVisibility(GONE);
                mVoteIsSwitch = true;
            }
        });
        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mRootLayout.clearAnimation();
                mRootLayout.setVisibility(GONE);
                mVoteIconView.setVisibility(VISIBLE);
                // mInRightAnimation is created after this listener is attached but still inside
                // initAnim, so it is set before any zoom-out can end.
                mVoteIconView.startAnimation(mInRightAnimation);
                mVoteIsSwitch = false;
                setClickable(false);
                if (mDrawerListener != null) {
                    mDrawerListener.shutDownDrawer();
                }
            }
        });
        mInRightAnimation = AnimUtils.inFromRightAnimation();
    }


    /**
     * Cancels any running countdown first, so only one timer can trigger closeVote. It ticks every
     * 1000 ms.
     */
    protected void startDownTimer(int millisInFuture) {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        mTimeCountUtil = new TimeCountUtil(millisInFuture, 1000);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                closeVote();
            }
        });
        mTimeCountUtil.start();
    }


    /**
     * Does nothing unless the root is VISIBLE. It stays INVISIBLE after bindData and GONE after a
     * zoom-out, so a call while collapsed does not replay the zoom-out.
     */
    public void closeVote() {
        if (mRootLayout.getVisibility() == VISIBLE) {
            mRootLayout.startAnimation(mZoomOutAnimation);
        }
    }


    /**
     * Sums every option's count; an empty list gives 0.
     */
    protected int getTotalCount() {
        int size = qoptionsList.size();
        int totalCount = 0;
        for (int i = 0; i < size; i++) {
            int count = qoptionsList.get(i).getCount();
            totalCount += count;
        }
        return totalCount;
    }


    /**
     * The ball's fields are read before the empty check, so ball must be non-null even when there
     * are no options. The root is left INVISIBLE so it stays hidden until the icon click's zoom-in
     * shows it.
     */
    public void bindData(MsgBean msgBean) {
        this.msgBean = msgBean;
        qoptionsList = msgBean.qoptions;
        ads = msgBean.ball;
        tagId = msgBean.id;
        dgId = ads.id;
        mQoptionsType = ads.qoptionsType;
        // Integer.valueOf throws NumberFormatException if ads.multiple is not an integer string,
        // or NullPointerException if it is null, and that aborts the whole bind.
        multiple = Integer.valueOf(ads.multiple);
        if (qoptionsList == null || qoptionsList.isEmpty()) {
            return;
        }

        mVoteIconView.setIconTitle(ads.title);
        showExtraInfo();
        // The flag doVote stored under tagId means this tag was already voted on, so the
        // after-vote view is built instead.
        if (PreferenceUtils.getBoolean(context, tagId, false)) {
            addVoteAfterItemView();
        } else {
            addVoteBeforeItemView();
        }
        mRootLayout.setVisibility(INVISIBLE);
    }

    protected abstract void showExtraInfo();

    public abstract void addVoteAfterItemView();

    public abstract void addVoteBeforeItemView();


    @Override
    public abstract void updateVoteList(List<QoptionsBean> list);


    /**
     * For example, count 10 with multiple 3 becomes 13. The count changes before the try, so if
     * saving or submitting throws, the raised count stays in memory and the error is only
     * reported. The flag is written before updateVoteList so a later bindData shows the after-vote
     * view, and restarting the timer keeps the panel open a full 15 seconds after voting.
     */
    protected void doVote(QoptionsBean bean) {
        int count = bean.getCount();
        int finalCount = count + multiple;
        bean.setCount(finalCount);
        try {
            PreferenceUtils.putBoolean(context, tagId, true);
            PreferenceMgVoteUtil.saveVotedItem(context, tagId, bean.getId());
            updateVoteList(qoptionsList);
            VoteUtils voteUtils = new VoteUtils();
            voteUtils.setTagId(tagId);
            voteUtils.setIndex(String.valueOf(bean.getPos()));
            voteUtils.setMultiple("" + multiple);
            voteUtils.setSpecifyIdx(String.valueOf(ads.specifyIdx));
            voteUtils.toVote();
            startDownTimer(TIME_COUNT_DOWN);
            LiveOsManager.getStatUtil().trackItem(tagId, dgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().reportError(LandscapeVoteView.class.getSimpleName(), e);
        }
    }


    /**
     * Also cancels the countdown, so closeVote cannot fire after the animations have been cleared.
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

    public boolean isSwitch() {
        return mVoteIsSwitch;
    }

    public void setWindowSize(LocationHelper locationHelper, int orientation) {
        mVideoWidth = locationHelper.getVideoWidth(orientation);
        mVideoHeight = locationHelper.getVideoHeight(orientation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the root's measured height for onLayout, which needs it to place the icon.
        mRootLayoutHeight = mRootLayout.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Places the icon with its right edge at the video width and its top at the video height
        // minus the root height. For example, a 1920×1080 video, a 346 px root and a 420×120 px
        // icon give (1500, 734, 1920, 854). Until setWindowSize is called both video sizes are 0.
        mVoteIconView.layout(mVideoWidth - mVoteIconWidth, mVideoHeight - mRootLayoutHeight, mVideoWidth, mVideoHeight - mRootLayoutHeight + mVoteIconHeight);
    }
}
