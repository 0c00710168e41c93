package tv.panda.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Floats hearts (and icon-with-text badges) up from its bottom centre: each drifts sideways,
 * fades out and is removed.
 */
public class HeartLayout extends FrameLayout {

    private final Random random = new Random();
    private final int heartSize;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        heartSize = (int) (24 * getResources().getDisplayMetrics().density);
        setClipChildren(false);
    }

    /** Floats one heart of the given colour. */
    public void addHeart(int color) {
        ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(color));
        floatUp(heart, new LayoutParams(heartSize, heartSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Floats an icon with a text beside it, such as "+5" next to a bamboo. */
    public void addFloatText(int iconRes, String text, int textColorRes) {
        LinearLayout badge = new LinearLayout(getContext());
        badge.setOrientation(LinearLayout.HORIZONTAL);
        badge.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        badge.addView(icon, new LinearLayout.LayoutParams(heartSize, heartSize));
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        badge.addView(label);
        floatUp(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void floatUp(final View view, LayoutParams lp) {
        addView(view, lp);
        float rise = getHeight() > 0 ? getHeight() - heartSize : heartSize * 6;
        float drift = (random.nextFloat() - 0.5f) * heartSize * 3;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -rise),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, drift),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1f));
        set.setDuration(2000 + random.nextInt(800));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        set.start();
    }

    /** A filled heart shape of one colour. */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            path.reset();
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.25f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2, h * 0.9f);
            path.close();
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
