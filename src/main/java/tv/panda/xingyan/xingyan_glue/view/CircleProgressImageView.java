/*
 * Compound view that inflates an avatar image and a CircleProgressView into itself and keeps the
 * ring in front of the avatar. Every progress method forwards to that ring, so the value, colour,
 * visibility and end-of-animation listener all live there.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.xingyan.xingyan_glue.R;

/**
 * 圆形进度头像
 */
public class CircleProgressImageView extends RelativeLayout {

    private ImageView iconView;
    private CircleProgressView progressView;

    public CircleProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleProgressImageView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by all three constructors; the child views exist only after this inflate, which
     * attaches to this view, and bringToFront places the ring above the avatar in drawing order.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xy_circle_progress_image_view, this, true);
        progressView = (CircleProgressView) findViewById(R.id.cpv_progress);
        iconView = (ImageView) findViewById(R.id.iv_head_icon);
        progressView.bringToFront();
        loadAvatar("");
    }

    /**
     * Passes the same default avatar drawable for both drawable arguments of the loader.
     */
    public void loadAvatar(String imgUrl) {
        ImageLoaderUtils.displayImage(iconView,
                R.drawable.xy_default_user_host_avatar,
                R.drawable.xy_default_user_host_avatar,
                imgUrl);
    }

    /**
     * Returns the ring's current value, which during an animation is an in-between value rather
     * than the last one set.
     */
    public float getProgress() {
        return progressView.getProgress();
    }

    public void setProgress(float progress) {
        progressView.setProgress(progress);
    }

    /**
     * @param strColor 进度底背景色
     */
    public void setBackgroundProgressColor(String strColor) {
        progressView.setBackgroundProgressColor(strColor);
    }

    /**
     * 进度是否可见
     */
    public void setProgressVisible(boolean visible) {
        progressView.setProgressVisible(visible);
    }

    /**
     * 进度动画监听
     */
    public void setOnAnimationListener(AnimationEndListener animationListener) {
        progressView.setOnAnimationListener(animationListener);
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

}
