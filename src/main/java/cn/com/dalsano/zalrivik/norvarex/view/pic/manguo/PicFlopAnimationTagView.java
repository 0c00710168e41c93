/*
 * Tag variant whose logo spins without end while the title appears, using the default layouts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.Animation;

import cn.com.dalsano.zalrivik.norvarex.view.Rotate3dAnimation;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * 图片Tag - View翻转
 */

public class PicFlopAnimationTagView extends PicDefaultTagView {

    public PicFlopAnimationTagView(Context mContext) {
        super(mContext);
    }

    @Override
    public void startAnimation(boolean isLeft) {
        Rotate3dAnimation rotation = new Rotate3dAnimation(getContext());
        // The rotation spans 0 to 360 degrees, takes 1800 ms and repeats forever. Each call starts
        // a new rotation.
        rotation.rotate(0.0f, 360.0f, UiUtils.dpToPx(getContext(), 20), UiUtils.dpToPx(getContext(), 20), 0, true);
        rotation.setDuration(1800);
        rotation.setFillAfter(true);
        rotation.setRepeatCount(Animation.INFINITE);
        mLogImgView.startAnimation(rotation);
        // Unlike the other variants, the base reveal starts right away instead of after the logo
        // animation.
        super.startAnimation(isLeft);
    }
}
