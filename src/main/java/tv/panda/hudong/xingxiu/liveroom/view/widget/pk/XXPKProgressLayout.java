/*
 * Draws the PK score bar: red and blue score labels around an XXPKProgressView, plus a gain label
 * per side that pops when that side scores. Score strings reach the progress view only when they
 * are non-empty. Each play method runs a 500 ms value animation from the old total to the new one
 * and feeds the caller's listener, so the caller can update text as the number counts up.
 * Meanwhile the matching gain label grows and shrinks beside its side, and its text is then
 * cleared.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.xingxiu.R;

public class XXPKProgressLayout extends RelativeLayout {

    private XXPKProgressView progressView;
    private TextView redScoreView;
    private TextView blueScoreView;
    private TextView redAnimView;
    private TextView blueAnimView;

    public XXPKProgressLayout(Context context) {
        this(context, null);
    }

    public XXPKProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPKProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public XXPKProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.xx_pk_layout_progress, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXPKProgressLayout, defStyleAttr, defStyleRes);
        // Text size defaults to 0 when the attribute is missing, and all four labels share it.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.XXPKProgressLayout_android_textSize, 0);
        typedArray.recycle();

        redScoreView = (TextView) findViewById(R.id.xx_pk_layout_score_red_text);
        redScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        blueScoreView = (TextView) findViewById(R.id.xx_pk_layout_score_blue_text);
        blueScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        progressView = (XXPKProgressView) findViewById(R.id.xx_pk_layout_score_progress);
        blueAnimView = (TextView) findViewById(R.id.xx_pk_layout_score_blue_anim_text);
        blueAnimView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        redAnimView = (TextView) findViewById(R.id.xx_pk_layout_score_red_anim_text);
        redAnimView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setRedText(String text) {
        if (redScoreView != null) {
            redScoreView.setText(text);
        }
    }

    public void setBlueText(String text) {
        if (blueScoreView != null) {
            blueScoreView.setText(text);
        }
    }

    public void setScores(String redScore, String blueScore) {
        // Both scores must be non-empty; if either is missing, the bar keeps its last state.
        if (progressView != null && !TextUtils.isEmpty(blueScore) && !TextUtils.isEmpty(redScore)) {
            progressView.setProgress(redScore, blueScore);
        }
    }

    public void setRedPogress(String redScore) {
        if (progressView != null && !TextUtils.isEmpty(redScore)) {
            progressView.setRedProgress(redScore);
        }
    }

    public void setBlueProgress(String blueScore) {
        if (progressView != null && !TextUtils.isEmpty(blueScore)) {
            progressView.setBlueProgress(blueScore);
        }
    }

    public void playRedScoreAnim(float start, float endValue, ValueAnimator.AnimatorUpdateListener listener) {
        // start is the gain and endValue the new total, so the animation runs up from the previous
        // total; for example, start 20 and endValue 120 animates 100 to 120 over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(endValue - start, endValue);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        if (redAnimView != null) {
            // The label shows the gain truncated to int (20.7 shows as 20); a gain of 0 or less
            // hides the label instead.
            if (start > 0) {
                redAnimView.setVisibility(VISIBLE);
                redAnimView.setText(getResources().getString(R.string.xx_live_pk_score_add_anim_text, (int) start));
                // false puts the pop's pivot on the label's right edge.
                startScoreAnim(redAnimView, false);
            } else {
                redAnimView.setVisibility(GONE);
            }
        }
    }

    public void playBlueScoreAnim(float start, float endValue, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(endValue - start, endValue);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        if (blueAnimView != null) {
            if (start > 0) {
                blueAnimView.setVisibility(VISIBLE);
                blueAnimView.setText(getResources().getString(R.string.xx_live_pk_score_add_anim_text, (int) start));
                // true puts the pop's pivot on the label's left edge.
                startScoreAnim(blueAnimView, true);
            } else {
                blueAnimView.setVisibility(GONE);
            }
        }
    }

    /**
     * 加成动画
     *
     * @param view
     */
    protected void startScoreAnim(TextView view, boolean alphaForBlue) {
        // Pivot X is 0 (left edge) when alphaForBlue is true and 1 (right edge) otherwise, and
        // pivot Y is the vertical middle. This first step grows the label from 1x to 1.5x in 300
        // ms and holds it there.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f,
                1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, alphaForBlue ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(300);
        scaleAnimation1.setFillAfter(true);
        scaleAnimation1.setFillBefore(false);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.5f,
                1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, alphaForBlue ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(300);
        // ClearTextOnEndListener is attached to the shrink step, to blank the label's text when
        // that step ends.
        scaleAnimation2.setAnimationListener(new ClearTextOnEndListener(view));
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setFillBefore(false);
        // The shrink waits 500 ms from the set's start, so the label holds at 1.5x from 300 to 500
        // ms and is back to 1x at 800 ms.
        scaleAnimation2.setStartOffset(500);

        // Passing true makes both steps share the accelerate-decelerate interpolator set on the
        // next line.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);

        view.startAnimation(animationSet);
    }

    public void setCurrentColor(int color) {
        if (progressView != null) {
            progressView.setCurrentColor(color);
        }
    }

    private static class ClearTextOnEndListener implements Animation.AnimationListener {
        /**
         * A soft reference, so the listener itself does not keep the label in memory.
         */
        private SoftReference<TextView> viewRef;

        public ClearTextOnEndListener(TextView view) {
            viewRef = new SoftReference<TextView>(view);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The text is cleared only if the label can still be reached through the reference.
            if (null != viewRef && viewRef.get() != null) {
                viewRef.get().setText("");
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
