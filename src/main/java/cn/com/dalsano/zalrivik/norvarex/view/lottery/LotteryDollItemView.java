/*
 * Shows one doll picture over a small base image, choosing the doll image at random among four
 * when built. setItemIcon replaces it with a chosen one, and transDollView plays a short upward
 * move on the doll alone.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.Random;

public class LotteryDollItemView extends FrameLayout {

    private final Context mContext;
    private final int mItemWidth;
    private NorvarexImageView mDollView;

    public LotteryDollItemView(Context context) {
        super(context);
        this.mContext = context;
        mItemWidth = UiUtils.dpToPx(mContext, 53);
        addItemBase();
        // nextInt(4) gives 0 to 3, so pos is 1 to 4 and picks one of the four numbered doll
        // images.
        int pos = new Random().nextInt(4) + 1;
        addDollItem(pos);
    }

    private void addItemBase() {
        NorvarexImageView baseView = new NorvarexImageView(mContext);
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The base is 32 by 12dp, centered at the bottom, and added first so the doll draws over
        // it.
        LayoutParams params = new LayoutParams(UiUtils.dpToPx(mContext, 32), UiUtils.dpToPx(mContext, 12), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        baseView.setLayoutParams(params);
        baseView.loadImage("http://cdn.example/images/android/live_crane_lottery_boll_base.png");
        addView(baseView, params);
    }

    private void addDollItem(int pos) {
        mDollView = new NorvarexImageView(mContext);
        LayoutParams params = new LayoutParams(mItemWidth, UiUtils.dpToPx(mContext, 27));
        params.bottomMargin = UiUtils.dpToPx(mContext, 1);
        mDollView.setLayoutParams(params);
        mDollView.loadImage("http://cdn.example/images/android/live_crane_lottery_doll" + pos + ".png");
        addView(mDollView, params);
    }

    public void setItemIcon(int pos) {
        mDollView.loadImage("http://cdn.example/images/android/live_crane_lottery_doll" + (pos) + ".png");
    }


    /**
     * 移动动画
     */
    public void transDollView() {
        // Moves the doll 50dp up over 800ms; without fill-after it returns to its place when the
        // animation ends.
        TranslateAnimation ta = new TranslateAnimation(0, 0f, 0, -UiUtils.dpToPx(mContext, 50));
        ta.setDuration(800);
        mDollView.startAnimation(ta);
    }

}
