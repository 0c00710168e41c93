package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.ui.CircleProgressView;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

/**
 * Avatar image with a circular progress ring layered over it. All progress calls go to the ring.
 */
public class CircleProgressImageView extends RelativeLayout {
    private CircleProgressView circleProgressView;
    private ImageView imageView;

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

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below resolve.
        inflater.inflate(R.layout.xy_circle_progress_image_view, this, true);

        circleProgressView = (CircleProgressView) findViewById(R.id.cpv_progress);
        imageView = (ImageView) findViewById(R.id.iv_head_icon);
        // Raises the ring above the image whatever order the layout declares them in.
        circleProgressView.bringToFront();
        loadImage("");
    }

    public void loadImage(String url) {
        // The default avatar resource serves as both the placeholder and the error image.
        ImageHelper.loadCircleImage(imageView, R.drawable.xy_default_user_host_avatar, R.drawable.xy_default_user_host_avatar, url);
    }

    public float getProgress() {
        return circleProgressView.getProgress();
    }

    public void setProgress(float progress) {
        circleProgressView.setProgress(progress);
    }

    public void setBackgroundProgressColor(String color) {
        circleProgressView.setBackgroundProgressColor(color);
    }

    public void setProgressVisible(boolean visible) {
        circleProgressView.setProgressVisible(visible);
    }

    public void setOnAnimationListener(AnimationEndListener onAnimationListener) {
        circleProgressView.setOnAnimationListener(onAnimationListener);
    }

    /**
     * Called when a progress animation of the ring ends.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
