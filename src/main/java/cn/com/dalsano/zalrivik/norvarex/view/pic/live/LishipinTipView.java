/*
 * Shows a tip image over the lower-right part of the video, then clears it with an alpha animation
 * whose end calls the close callback. The constructor sizes and places the view from the
 * LocationHelper, loads the picture and starts the animation at once. A callback set afterwards
 * with setOnCloseListener still gets the end event, because it is only read when the animation
 * ends. Any configuration change hides the tip.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;

/**
 * //画中画话题提示
 */

public class LishipinTipView extends NorvarexImageView {

    private LocationHelper mLocationModel;
    private CloseCallback mCloseListener;

    public LishipinTipView(Context context, LocationHelper mLocationModel) {
        super(context);
        this.mLocationModel = mLocationModel;
        setLocation();
        setImageUri();
        startOutAnimation();
    }


    private void setImageUri() {
        this.loadImage("http://sdk.example/images/android/live_liship_non_fullscreen_tip.png");
    }


    /**
     * 开始退出动画
     */
    private void startOutAnimation() {
        // Declared as 0 to 1 alpha over 6 s, but the custom interpolator runs it backwards: the
        // value starts above 1 and ends at 0, so the tip fades out at the end.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(6000);
        if (Build.VERSION.SDK_INT >= 11) {
            aa.setInterpolator(new CustomSpringInterpolator());
        }
        aa.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
        startAnimation(aa);
    }

    public void setLocation() {
        int videoWidth = mLocationModel.getVideoWidth(0);
        int videoHeight = mLocationModel.getVideoHeight(0);
        //设置布局位置与大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth / 3, videoHeight / 4);
        params.leftMargin = (videoWidth / 3) * 2;
        params.topMargin = (videoHeight / 4) * 2;
        this.setLayoutParams(params);
    }

    public void setOnCloseListener(CloseCallback callback) {
        mCloseListener = callback;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setVisibility(GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class CustomSpringInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // count falls from 1 to 0, giving 8 at input 0, 2.25 at 0.5, 0.098 at 0.9 and 0 at 1.
            // The alpha therefore stays high for most of the run and drops near the end.
            float count = 1f - input;
            return count * count * (10f - 2f * count);
        }
    }

}
