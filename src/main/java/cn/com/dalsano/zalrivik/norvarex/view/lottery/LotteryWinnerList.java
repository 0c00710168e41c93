/*
 * Builds a fixed 155 by 163 dp winners panel anchored at the end side. It holds a close icon at
 * the top end, a gold gradient frame with a cream card inset inside it, and a title image near the
 * top. The card is a LotteryBarrageView that receives the winner list and the card's pixel size
 * and then animates its items. bindData swaps in a new list and reruns that sequence. setLocation
 * hides the panel in one layout case. The close icon reports to the controller listener inherited
 * from the base view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryWinnerList extends NorvarexAdsBaseView<List<LotteryWinnerBean>> {
    private LotteryBarrageView mWinnerListLayout;
    /**
     * Starts empty and is replaced by reference in bindData.
     */
    private List<LotteryWinnerBean> mWinnerList;
    /**
     * Card size in pixels, recorded in addListCover and handed to the barrage view on each
     * startRun.
     */
    private int mCoverWidth;
    private int mCoverHeight;

    public LotteryWinnerList(Context context) {
        super(context);
        mWinnerList = new ArrayList<>();
        setParams();
        addCloseButton();
        addListLayout();
        // Children draw in the order they are added, so the title sits above the frame and card,
        // and the close icon sits below them all.
        addListTitle();
    }

    public void bindData(List<LotteryWinnerBean> qoptions) {
        mWinnerList = qoptions;
        startRun();
    }

    @Override
    public void setLocation(int direction) {
        // The panel is hidden only for direction 0 while the helper reports a vertical
        // non-full-screen layout; any other case shows it again if it was GONE and leaves
        // INVISIBLE untouched.
        if (mLocationHelper.isVerticalNonFullScreen() && direction == 0) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        }
    }

    private void addListLayout() {
        // The frame goes in first so the card added next is drawn over it.
        addListLower();
        addListCover();
    }

    private void addListCover() {
        mWinnerListLayout = new LotteryBarrageView(getContext());
        mCoverWidth = UiUtils.dpToPx(getContext(), 145);
        mCoverHeight = UiUtils.dpToPx(getContext(), 135);
        // A 145 by 135 dp card with 3 dp left and bottom margins inside the 151 by 141 dp frame
        // leaves a 3 dp gold border on all four sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mCoverWidth, mCoverHeight, Gravity.BOTTOM);
        layoutParams.bottomMargin = UiUtils.dpToPx(getContext(), 3);
        layoutParams.leftMargin = UiUtils.dpToPx(getContext(), 3);
        addView(mWinnerListLayout, layoutParams);
        GradientDrawable drawable = new GradientDrawable();
        // The radius of 20 is in pixels and is not converted from dp.
        drawable.setCornerRadius(20);
        drawable.setColor(0xfffff6d9);
        mWinnerListLayout.setBackgroundDrawable(drawable);
    }

    private void addListLower() {
        FrameLayout winnerListLayoutBg = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 151), UiUtils.dpToPx(getContext(), 141), Gravity.BOTTOM);
        addView(winnerListLayoutBg, params);
        // Vertical gradient between two gold tones, running top to bottom.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfffbda61, 0xfffab74c});
        drawable.setCornerRadius(20);
        winnerListLayoutBg.setBackgroundDrawable(drawable);
    }

    private void addListTitle() {
        NorvarexImageView listTitle = new NorvarexImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 65), UiUtils.dpToPx(getContext(), 18), Gravity.CENTER_HORIZONTAL);
        params.topMargin = UiUtils.dpToPx(getContext(), 14);
        addView(listTitle, params);
        listTitle.loadImage("http://cdn.example/images/android/lottery_icon_list_title.png");
    }

    private void addCloseButton() {
        NorvarexImageView closeIcon = new NorvarexImageView(getContext());
        int size = UiUtils.dpToPx(getContext(), 20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END);
        addView(closeIcon, params);
        closeIcon.loadImage("http://cdn.example/images/android/lottery_icon_close.png");
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a controller listener, tapping close does nothing.
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
            }
        });
    }

    private void setParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 155), UiUtils.dpToPx(getContext(), 163), Gravity.END);
        setLayoutParams(params);
    }

    public void startRun() {
        // The list is bound first, then the items are built with the card height and width, and
        // the animation starts last.
        mWinnerListLayout.bindData(mWinnerList);
        mWinnerListLayout.addWinnerItemView(mCoverHeight,mCoverWidth);
        mWinnerListLayout.startItemAnimation();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // super.clearAnimation affects only this view, so the barrage card's animation is cleared
        // separately.
        mWinnerListLayout.clearAnimation();
    }
}
