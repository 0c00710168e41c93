/*
 * Shows a framed winner list over a full-size background image. The list area is a
 * LotteryBarrageView sized 224 by 121dp and placed 68dp from the top. Binding a winner list hands
 * it to that view, sizes its item views to the area and starts its item animation. cancleAnimation
 * stops the barrage view's animations.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.List;

public class LotteryCraneResultView extends FrameLayout {
    private final Context mContext;
    private LotteryBarrageView mResultListView;
    private List<LotteryWinnerBean> mWinnerList;

    private int mCoverHeight;
    private int mCoverWidth;

    /**
     * Untyped entry point: it casts its argument to a winner list without checking the elements
     * and forwards it to the typed bindData.
     */
    public void bindData(Object o) {
        bindData((List<LotteryWinnerBean>) o);
    }

    /**
     * The background is added first so the list draws above it.
     */
    public LotteryCraneResultView(Context context) {
        super(context);
        this.mContext = context;
        addBackgroundView();
        addReusltListView();
    }

    private void addReusltListView() {
        mResultListView = new LotteryBarrageView(mContext);
        mCoverWidth = UiUtils.dpToPx(mContext, 224);
        mCoverHeight = UiUtils.dpToPx(mContext, 121);
        LayoutParams layoutParams = new LayoutParams(mCoverWidth, mCoverHeight, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = UiUtils.dpToPx(mContext, 68);
        addView(mResultListView, layoutParams);
        mResultListView.setBackgroundDrawable(getResultListBg());
    }

    /**
     * Stroke width and corner radius are raw pixels, not dp, so the border looks thinner on denser
     * screens.
     */
    private Drawable getResultListBg() {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setStroke(3, 0xffff6e24);
        normalDrawable.setColor(0xffffffff);
        normalDrawable.setCornerRadius(15);
        return normalDrawable;
    }

    private void addBackgroundView() {
        NorvarexImageView bottomLayout = new NorvarexImageView(mContext);
        bottomLayout.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomLayout);
        bottomLayout.loadImage("http://cdn.example/images/android/live_crane_lottery_result_list_bg.png");
    }

    /**
     * Each call replaces the stored list and restarts the barrage with it.
     */
    public void bindData(List<LotteryWinnerBean> lotteryWinnerBeans) {
        this.mWinnerList = lotteryWinnerBeans;
        startWinnerBarrage();
    }

    private void startWinnerBarrage() {
        mResultListView.bindData(mWinnerList);
        mResultListView.addWinnerItemView(mCoverHeight, mCoverWidth);
        mResultListView.startItemAnimation();
    }

    public void cancleAnimation() {
        mResultListView.clearAnimation();
    }
}
