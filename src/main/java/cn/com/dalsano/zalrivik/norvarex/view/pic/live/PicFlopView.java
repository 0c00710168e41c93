/*
 * Flips the picture with a Rotate3dAnimation that plays forward and then back, and calls the
 * inherited startDuration only after both passes finish; clearAnimation cancels the rotation
 * before the base class clears.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.Animation;

import cn.com.dalsano.zalrivik.norvarex.view.Rotate3dAnimation;
import cn.com.norvarex.common.interfaces.AnimationEndListener;

public class PicFlopView extends PicDefaultView {

    private Rotate3dAnimation rotate3dAnimation;

    public PicFlopView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        rotate3dAnimation = new Rotate3dAnimation(getContext());
        rotate3dAnimation.rotate(0, 180, mImageWidth / 2, 0, 20, true);
        rotate3dAnimation.setDuration(1500);
        // REVERSE with one repeat plays the 1500 ms rotation forward and then backward, so the end
        // listener fires after about 3000 ms.
        rotate3dAnimation.setRepeatMode(Animation.REVERSE);
        rotate3dAnimation.setRepeatCount(1);
        rotate3dAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(rotate3dAnimation);
    }


    @Override
    public void clearAnimation() {
        if (rotate3dAnimation != null) {
            rotate3dAnimation.cancel();
        }
        super.clearAnimation();
    }
}
