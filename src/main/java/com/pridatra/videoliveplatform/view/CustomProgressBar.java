/*
 * Draws a horizontal bar from two stacked images in an inflated layout. The front image is widened
 * to progress / max of the back image's measured width. The width is applied from a one-time
 * global layout listener, so it is set only once the back image has a width.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class CustomProgressBar extends FrameLayout {

    private Context context;

    ImageView bgImage;
    ImageView currentImage;

    /**
     * Set this before setProgress. With max 0 the float division gives Infinity when progress is
     * above 0, which is clamped to the full width, or NaN when progress is 0, which becomes width
     * 0.
     */
    private int max;
    private int progress = 0;

    public CustomProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        context = mContext;

        inflate(mContext, R.layout.layout_custom_progressbar, this);

        bgImage = (ImageView)findViewById(R.id.experience_bg);
        currentImage = (ImageView)findViewById(R.id.experience_current);
    }

    public void setMax(int maxPower) {
        max = maxPower;
    }

    public void setProgress(int currentPower) {
        progress = currentPower;
        // Each call registers a new listener, and each listener removes itself after it runs once.
        updateBarWidth();
    }

    private void updateBarWidth() {
        ViewTreeObserver barObserver = bgImage.getViewTreeObserver();
        barObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int hostwidth = bgImage.getMeasuredWidth();
                    // Example: progress 30, max 120 and a back width of 400 give 0.25 and a front
                    // width of 100. Progress above max is clamped to the full 400, and a negative
                    // progress gives width 0.
                    float radio = (float) progress / max;
                    if (radio > 1) {
                        radio = 1;
                    }
                    LayoutParams lp = (LayoutParams) currentImage.getLayoutParams();
                    int width = (int) (hostwidth * radio);
                    if (width < 0) {
                        width = 0;
                    }
                    lp.width = width;
                    currentImage.setLayoutParams(lp);
                    bgImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {
                }
            }
        });
    }
}
