/*
 * Builds the shared layout for a horizontally scrolling vote card. The layout has a countdown pill
 * with a close button and a card pinned to the bottom that holds a title row, two arrow buttons
 * and a scrolling row of option items. The constructor runs initView, which asks the subclass for
 * pixel sizes in setChildLayoutParams, rejects any that are still zero, and only then builds the
 * children. Once data arrives, showExtraInfo sets the title and starts the countdown.
 * addVoteBeforeItemView and addVoteAfterItemView then fill the row with items from createItemView;
 * the second shows them sorted by count with totals. A scroll listener recolors the arrows from
 * the scroll position and forwards every scroll to mScrollChangedListener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ArrowView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.BaseVoteItemView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.PageIndexView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteBaseView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.Collections;

public abstract class IWantVoteBaseView extends VoteBaseView {

    private TextView mTitle;
    private LinearLayout mVoteListView;
    /**
     * This field and the other package-private sizes are pixel values that setChildLayoutParams
     * must fill; checkChildLayoutParams throws if any of the eleven checked ones is zero.
     */
    int mScrollViewWidth;
    int mScrollViewLeftMargin;
    int mItemWidth;
    int mArrowTopMargin;
    int mLeftArrowLeftMargin;
    int mRightArrowRightMargin;
    int mScrollViewTopMargin;
    int mTimeCountBottomMargin;
    int mItemLeftMargin;
    protected FrameLayout mCardView;
    int mCardViewHeight;
    protected ObservableScrollView mScrollView;
    private IWantVoteTimeCountView mTimeCountView;
    private ArrowView mLeftArrow;
    private ArrowView mRightArrow;
    private TimeCountUtil mTimeCountUtil;

    /**
     * Last known oriented screen height, which resetScrollViewParams divides by 671 to get the
     * scale.
     */
    protected int mScreenHeight;

    /**
     * Design-to-pixel ratio chosen by the subclass in setChildLayoutParams, and overwritten with
     * height/671 each time resetScrollViewParams runs.
     */
    protected float mScale;

    int mItemHeight;
    /**
     * Distance one arrow click scrolls; it stays 0 until showArrow sets it, so clicks before then
     * move nothing.
     */
    int mItemOffset;
    /**
     * Scroll view width in design units, not pixels; resetScrollViewParams multiplies it by
     * mScale.
     */
    protected int mScrollWidht;
    /**
     * Arrow line color when more content lies in that direction; the next constant marks an arrow
     * that has reached its end.
     */
    private static final int sCLICKABLE_COLOR = 0xff8cddef;
    private static final int sUNCLICKABLE_COLOR = 0xff969a9e;

    public IWantVoteBaseView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Runs before the subclass constructor body and before any subclass field initializers, so
        // setChildLayoutParams must assign every size itself rather than rely on initializers.
        initView();
    }

    @Override
    protected void showExtraInfo() {
        super.showExtraInfo();
        mTitle.setText(mAds.title);
        // Each call to showExtraInfo starts a new countdown.
        startTimeCountDown();
    }

    @Override
    public void addVoteAfterItemView() {
        // The result row is rebuilt only when the boolean stored under mTagId is true or the vote
        // has ended; otherwise the current row is left untouched.
        if (PreferenceUtils.getBoolean(getContext(), mTagId, false) || mIsEnd) {
            // The old items are cleared first so the rebuilt row does not append a second copy of
            // every option.
            mVoteListView.removeAllViews();
            // Sorts mList in place, so later readers of mList also see the count order.
            Collections.sort(mList, new VoteItemCountComparator());
            // Computed once so every item measures its count against the same total.
            final int totalCount = getTotalCount();

            for (int i = 0; i < mList.size(); i++) {
                final QoptionsBean voteBean = mList.get(i);
                BaseVoteItemView itemView = createItemView();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
                itemView.wasVoted();
                itemView.voteIsEnd(mIsEnd);
                itemView.setType(mQoptionsType);
                itemView.setTotalCount(totalCount);
                itemView.setCount(voteBean.count);
                // Only the first item is marked with isFirst and has no leading gap. A row of n
                // items is therefore n*mItemWidth + (n-1)*mItemLeftMargin wide, for example 3*100
                // + 2*20 = 340 px.
                if (i == 0) {
                    itemView.isFirst();
                } else {
                    layoutParams.leftMargin = mItemLeftMargin;
                }
                itemView.bindData(voteBean);
                // After voting, items stay clickable only when repeat voting is allowed and the
                // vote is still open.
                if (mAds.voteRepeat && !mIsEnd) {
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doVote(voteBean);
                        }
                    });
                }
                mVoteListView.addView(itemView, layoutParams);
            }
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // Adds one item per option in list order without clearing the row first. Items get a
        // click-to-vote listener unless the vote has ended.
        for (int i = 0; i < mList.size(); i++) {
            final QoptionsBean voteBean = mList.get(i);
            BaseVoteItemView itemView = createItemView();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            if (!mIsEnd) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(voteBean);
                    }
                });
            }
            if (i != 0) {
                layoutParams.leftMargin = mItemLeftMargin;
            }
            itemView.voteIsEnd(mIsEnd);
            itemView.bindData(voteBean);
            mVoteListView.addView(itemView, layoutParams);
        }
    }


    /**
     * Both arrows start GONE, and this is what reveals them. The scroll step becomes one item plus
     * its gap, for example 55 + 16 = 71 px.
     */
    void showArrow() {
        mRightArrow.setVisibility(View.VISIBLE);
        mLeftArrow.setVisibility(VISIBLE);
        mItemOffset = mItemWidth + mItemLeftMargin;
    }

    // Rescales the scroll view width to the current screen height (design height 671)
    protected void resetScrollViewParams() {
        // For example, a height of 1342 gives a scale of 2.0 and a width of 456 * 2 = 912 px.
        // Setting the params object again is what requests the new layout.
        mScale = (float) mScreenHeight / 671f;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
        layoutParams.width = (int) (mScale * mScrollWidht);
        mScrollView.setLayoutParams(layoutParams);
    }

    protected void initView() {
        // The order matters. Sizes must exist before any child is built, and mCardView must exist
        // before the title, arrows and scroll view are added into it.
        setChildLayoutParams();
        checkChildLayoutParams();
        initCardView();
        initTimeCountLayout();
        initTitleLayout();
        initVoteContentLayout();
    }

    private FrameLayout.LayoutParams getTimeCountLayoutParams() {
        // There is no vertical gravity, so the pill sits at the top. Its bottom margin counts
        // toward this wrap-content frame's height, and that keeps room between the pill and the
        // bottom-aligned card.
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(getContext(), 24), Gravity.END);
        layoutParams.bottomMargin = mTimeCountBottomMargin;
        layoutParams.rightMargin = UiUtils.dpToPx(getContext(), 8);
        return layoutParams;
    }

    private Drawable setArrowBg() {
        // Each caller gets its own drawable, so the two arrows do not share one background
        // instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff575d64);
        drawable.setCornerRadius(32);
        return drawable;
    }

    private void initVoteContentLayout() {
        // In a FrameLayout, later children draw on top, so the scroll view is layered above both
        // arrows.
        addLeftArrow();
        addRightArrow();
        addVoteList();
    }

    private void addVoteList() {
        mScrollView = new ObservableScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScrollViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mScrollViewLeftMargin;
        layoutParams.topMargin = mScrollViewTopMargin;
        mScrollView.setLayoutParams(layoutParams);
        mCardView.addView(mScrollView);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The cases are checked in order; for example, a child 800 px wide in a 400 px
                // view counts as the end at scrollX 400 and as the start at 0. The end test comes
                // first, so a row that fits entirely (child width no more than the view width) is
                // treated as at the end even at scrollX 0.
                View view = scrollView.getChildAt(0);
                if (view != null && view.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                    NorvarexLog.error("LiveSdk", "============滚动到底部===");
                    mRightArrow.setLineColor(sUNCLICKABLE_COLOR);
                    mLeftArrow.setLineColor(sCLICKABLE_COLOR);
                } else if (scrollView.getScrollX() == 0) {
                    NorvarexLog.error("LiveSdk", "============滚动到顶部===");
                    mRightArrow.setLineColor(sCLICKABLE_COLOR);
                    mLeftArrow.setLineColor(sUNCLICKABLE_COLOR);
                } else {
                    mLeftArrow.setLineColor(sCLICKABLE_COLOR);
                    mRightArrow.setLineColor(sCLICKABLE_COLOR);
                }
                // This is called on every scroll change, so mScrollChangedListener must be set
                // before the first scroll event.
                mScrollChangedListener.onScrollChanged();
            }
        });
        mVoteListView = initVoteListView();
        // The row is the scroll view's only child, and the listener reads it back with
        // getChildAt(0).
        mScrollView.addView(mVoteListView);
    }

    private void addRightArrow() {
        mRightArrow = new ArrowView(getContext(), 3);
        mRightArrow.setLineColor(sCLICKABLE_COLOR);
        mRightArrow.setBackgroundDrawable(setArrowBg());
        int itemWidth = UiUtils.dpToPx(getContext(), 22);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth, Gravity.END);
        layoutParams.topMargin = mArrowTopMargin;
        layoutParams.rightMargin = mRightArrowRightMargin;
        mRightArrow.setLayoutParams(layoutParams);
        // The arrow stays hidden until showArrow; mItemOffset is also 0 until then.
        mRightArrow.setVisibility(View.GONE);
        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow moves by one item step, clamped by the scroll view at its edges.
                mScrollView.scrollBy(mItemOffset, 0);
            }
        });
        mRightArrow.setLineColor(sCLICKABLE_COLOR);
        mRightArrow.setBackgroundDrawable(setArrowBg());
        mRightArrow.setPadding(UiUtils.dpToPx(getContext(), 8),
                UiUtils.dpToPx(getContext(), 5), UiUtils.dpToPx(getContext(), 8), UiUtils.dpToPx(getContext(), 5));
        mCardView.addView(mRightArrow);
    }

    private void addLeftArrow() {
        mLeftArrow = new ArrowView(getContext(), 2);
        int itemWidth = UiUtils.dpToPx(getContext(), 22);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.topMargin = mArrowTopMargin;
        layoutParams.leftMargin = mLeftArrowLeftMargin;
        mLeftArrow.setLayoutParams(layoutParams);
        mLeftArrow.setVisibility(View.GONE);
        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.scrollBy(-mItemOffset, 0);
            }
        });
        // The left arrow starts grey because scrolling begins at 0; the right arrow starts in the
        // clickable color.
        mLeftArrow.setLineColor(sUNCLICKABLE_COLOR);
        mLeftArrow.setBackgroundDrawable(setArrowBg());
        mLeftArrow.setPadding(UiUtils.dpToPx(getContext(), 8), UiUtils.dpToPx(getContext(), 5),
                UiUtils.dpToPx(getContext(), 8), UiUtils.dpToPx(getContext(), 5));
        mCardView.addView(mLeftArrow);
    }

    private LinearLayout initVoteListView() {
        LinearLayout listView = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listView.setLayoutParams(layoutParams);
        return listView;
    }

    private void initTimeCountLayout() {
        mTimeCountView = new IWantVoteTimeCountView(getContext());
        FrameLayout.LayoutParams layoutParams = getTimeCountLayoutParams();
        addView(mTimeCountView, layoutParams);
        // Close clicks are handed to mAdsControllerListener, so that listener must be set before
        // the user can tap.
        mTimeCountView.getCloseView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdsControllerListener.onClose();
            }
        });
    }

    private void initCardView() {
        mCardView = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = getCardViewLayoutParams();
        addView(mCardView, layoutParams);
    }

    private FrameLayout.LayoutParams getCardViewLayoutParams() {
        // This dereferences mCardView, so it only works after initCardView has created it. The
        // card uses the subclass height and is pinned to the bottom.
        mCardView.setBackgroundColor(0xff2c343d);
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCardViewHeight, Gravity.BOTTOM);
    }

    private void initTitleLayout() {
        LinearLayout titleContent = new LinearLayout(getContext());
        titleContent.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = getTitleLayoutParams();
        mCardView.addView(titleContent, layoutParams);

        NorvarexImageView icon = initIcon();
        mTitle = initTitle();
        titleContent.addView(icon);
        titleContent.addView(mTitle);
    }

    private FrameLayout.LayoutParams getTitleLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.dpToPx(getContext(), 6);
        params.leftMargin = UiUtils.dpToPx(getContext(), 12);
        return params;
    }

    private PageIndexView initPageIndex() {
        PageIndexView pageIndexView = new PageIndexView(getContext());
        LinearLayout.LayoutParams pageIndexLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pageIndexLayoutParams.weight = 16;
        pageIndexView.setLayoutParams(pageIndexLayoutParams);
        return pageIndexView;
    }

    private TextView initTitle() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(0xffffffff);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 16;
        layoutParams.leftMargin = UiUtils.dpToPx(getContext(), 5);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private NorvarexImageView initIcon() {
        NorvarexImageView norvarexImageView = new NorvarexImageView(getContext());
        norvarexImageView.loadImage("http://cdn.example/images/android/vote_style_panda_icon.png");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dpToPx(getContext(), 24), UiUtils.dpToPx(getContext(), 14));
        norvarexImageView.setLayoutParams(params);
        return norvarexImageView;
    }

    protected abstract void setChildLayoutParams();

    private void checkChildLayoutParams() {
        // Any size that truncates to zero also fails, for example (int)(0.1 * 8f) = 0 for an arrow
        // margin on a very small scale.
        if (mTimeCountBottomMargin == 0
                || mCardViewHeight == 0
                || mArrowTopMargin == 0
                || mLeftArrowLeftMargin == 0
                || mRightArrowRightMargin == 0
                || mScrollViewWidth == 0
                || mScrollViewLeftMargin == 0
                || mScrollViewTopMargin == 0
                || mItemLeftMargin == 0
                || mItemHeight == 0
                || mItemWidth == 0) {
            throw new IllegalStateException("You must initialize the related " +
                    "params : in setChildLayoutParams()");
        }
    }

    private void startTimeCountDown() {
        long endTime = mVoteData.getVoteEndTime();
        // With no positive end time, or an ended vote, the pill is hidden and no timer is created.
        if (mIsEnd || endTime <= 0) {
            mTimeCountView.setVisibility(GONE);
            return;
        }
        if (endTime > 0) {
            mTimeCountUtil = new TimeCountUtil(endTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    // Ticks arrive every 1000 ms, and integer division shows whole seconds, so
                    // 5999 ms remaining displays 5.
                    mTimeCountView.setTimeCount(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mTimeCountView.setVisibility(GONE);
                }
            };
            mTimeCountUtil.start();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }

    /**
     * Called once per option each time a row is built, so every call must return a new view.
     */
    protected abstract BaseVoteItemView createItemView();
}
