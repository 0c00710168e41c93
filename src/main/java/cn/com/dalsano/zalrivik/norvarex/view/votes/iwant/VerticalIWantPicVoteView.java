package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.norvarex.common.utils.UiUtils;

/**
 * The portrait form of the "I want" vote: the card spans the screen width, its items scroll
 * sideways.
 */
public class VerticalIWantPicVoteView extends IWantVoteBaseView {

    public VerticalIWantPicVoteView(Context context) {
        super(context);
    }

    @Override
    protected IWantPicBaseItem createItemView() {
        return new IWantPicBaseItem(getContext(), mItemWidth);
    }

    @Override
    protected void setChildLayoutParams() {
        // Scales from a 375-wide portrait design; the scroll view takes the whole card width.
        mScale = (float) UiUtils.getOrientedWidth(getContext()) / 375f;
        mTimeCountBottomMargin = (int) (mScale * 117f);
        mCardViewHeight = (int) (mScale * 106f);
        mArrowTopMargin = (int) (mScale * 42f);
        mLeftArrowLeftMargin = (int) (mScale * 8f);
        mRightArrowRightMargin = (int) (mScale * 8f);
        mScrollWidht = 335;
        mScrollViewWidth = (int) (mScale * 335f);
        mScrollViewLeftMargin = (int) (mScale * 20f);
        mScrollViewTopMargin = (int) (mScale * 14f);
        mItemLeftMargin = (int) (mScale * 16f);
        mItemWidth = (int) (mScale * 55f);
        mItemHeight = (int) (mScale * 78f);
    }
}
