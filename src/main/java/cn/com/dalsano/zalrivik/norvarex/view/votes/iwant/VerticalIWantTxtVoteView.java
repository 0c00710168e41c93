package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.norvarex.common.utils.UiUtils;

/**
 * The portrait form of the "I want" vote: the card spans the screen width, its items scroll
 * sideways.
 */
public class VerticalIWantTxtVoteView extends IWantVoteBaseView {

    public VerticalIWantTxtVoteView(Context context) {
        super(context);
    }

    @Override
    protected IWantTxtBaseItem createItemView() {
        return new IWantTxtBaseItem(getContext(), mItemWidth, UiUtils.dpToPx(getContext(), 26));
    }

    @Override
    protected void setChildLayoutParams() {
        // Scales from a 375-wide portrait design; the scroll view takes the whole card width.
        mScale = (float) UiUtils.getOrientedWidth(getContext()) / 375f;
        mTimeCountBottomMargin = (int) (mScale * 91f);
        mCardViewHeight = (int) (mScale * 80f);
        mArrowTopMargin = (int) (mScale * 32f);
        mLeftArrowLeftMargin = (int) (mScale * 8f);
        mRightArrowRightMargin = (int) (mScale * 8f);
        mScrollWidht = 335;
        mScrollViewWidth = (int) (mScale * 335f);
        mScrollViewLeftMargin = (int) (mScale * 20f);
        mScrollViewTopMargin = (int) (mScale * 14f);
        mItemLeftMargin = (int) (mScale * 16f);
        mItemWidth = (int) (mScale * 78f);
        mItemHeight = (int) (mScale * 51f);
    }
}
