/*
 * Picture variant of the landscape vote card: it builds IWantPicBaseItem views at the item width
 * and scales its sizes from the screen width against a 377-unit design width.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.norvarex.common.utils.UiUtils;

public class LandscapeIWantPicVoteView extends LandscapeIWantVoteBaseView {
    public LandscapeIWantPicVoteView(Context context) {
        super(context);
    }

    @Override
    protected void showExtraInfo() {
        super.showExtraInfo();
        // super.showExtraInfo already reveals the arrows at six or more options, so this only
        // repeats the reveal for seven or more.
        if (mList.size() > 6) {
            showArrow();
        }
    }


    @Override
    protected IWantPicBaseItem createItemView() {
        return new IWantPicBaseItem(getContext(), mItemWidth);
    }

    @Override
    protected void setChildLayoutParams() {
        // For example, a width of 754 gives a scale of 2.0, a 212 px card and 110 x 156 px items.
        // The scroll width of 411 is later rescaled by height/671 in resetScrollViewParams.
        mScale = (float) UiUtils.getOrientedWidth(getContext()) / 377f;
        mTimeCountBottomMargin = (int) (mScale * 117f);
        mCardViewHeight = (int) (mScale * 106f);
        mArrowTopMargin = (int) (mScale * 43f);
        mLeftArrowLeftMargin = (int) (mScale * 8f);
        mRightArrowRightMargin = (int) (mScale * 161f);
        mScrollWidht = 411;
        mScrollViewWidth = (int) (mScale * 411f);
        mScrollViewLeftMargin = (int) (mScale * 53f);
        mScrollViewTopMargin = (int) (mScale * 28f);
        mItemLeftMargin = (int) (mScale * 16f);
        mItemWidth = (int) (mScale * 55f);
        mItemHeight = (int) (mScale * 78f);
    }
}
