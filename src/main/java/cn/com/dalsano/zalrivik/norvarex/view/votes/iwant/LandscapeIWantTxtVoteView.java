/*
 * Text variant of the landscape vote card: it builds IWantTxtBaseItem views and scales its sizes
 * from the oriented screen height against a 671-unit design height.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.norvarex.common.utils.UiUtils;

public class LandscapeIWantTxtVoteView extends LandscapeIWantVoteBaseView {
    public LandscapeIWantTxtVoteView(Context context) {
        super(context);
    }

    @Override
    protected IWantTxtBaseItem createItemView() {
        // Each item gets the item width and a fixed 26 dp second size that does not follow mScale.
        return new IWantTxtBaseItem(getContext(), mItemWidth, UiUtils.dpToPx(getContext(), 26));
    }

    @Override
    protected void setChildLayoutParams() {
        // For example, a height of 1342 gives a scale of 2.0, 156 x 102 px items, a 32 px gap and
        // a 912 px scroll view, which matches what resetScrollViewParams computes.
        mScale = (float) UiUtils.getOrientedHeight(getContext()) / 671f;
        mTimeCountBottomMargin = (int) (mScale * 91f);
        mCardViewHeight = (int) (mScale * 80f);
        mArrowTopMargin = (int) (mScale * 32f);
        mLeftArrowLeftMargin = (int) (mScale * 8f);
        mRightArrowRightMargin = (int) (mScale * 125f);
        mScrollWidht = 456;
        mScrollViewWidth = (int) (mScale * 456f);
        mScrollViewLeftMargin = (int) (mScale * 49f);
        mScrollViewTopMargin = (int) (mScale * 29f);
        mItemLeftMargin = (int) (mScale * 16f);
        mItemWidth = (int) (mScale * 78f);
        mItemHeight = (int) (mScale * 51f);
    }
}
