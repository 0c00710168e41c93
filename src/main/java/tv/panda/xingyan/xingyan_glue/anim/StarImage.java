/*
 * Image view that flies a star along a curve. initStar must run first: it stores the end callback,
 * builds the StarPath and picks one of three star drawables at random. path stays null until then.
 * animateStar moves the caller-named property through the path's points while fading, spinning and
 * pulsing the view. When the path motion ends it reports this view to the callback.
 */
package tv.panda.xingyan.xingyan_glue.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class StarImage extends ImageView {

    private StarPath path;
    private StarAnimCallback callback;

    public StarImage(Context context) {
        this(context, null);
    }

    public StarImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateStar(String property) {
        // The property must name a setter on this view that accepts the values PointEvaluator
        // produces between the path's points.
        ObjectAnimator translate = ObjectAnimator.ofObject(this, property,
                new PointEvaluator(), path.getPoints().toArray());
        // The random duration gives each star its own pace: 1000 to 2199 ms, e.g. Math.random() of
        // 0.5 gives 600 + 1000 = 1600 ms.
        translate.setDuration((int) (Math.random() * 1200) + 1000);

        AnimatorSet set1 = new AnimatorSet();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        // Each run lasts 300 to 399 ms, and repeat count 3 means four runs, 1200 to 1596 ms in
        // total.
        alpha.setDuration((int) (Math.random() * 100) + 300);
        alpha.setRepeatCount(3);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, 1080f);
        // Three full turns over 2000 to 2199 ms.
        rotate.setDuration((int) (Math.random() * 200) + 2000);

        // A single shared value keeps scaleX and scaleY in step: 100 to 299 ms per run, six runs
        // with repeat count 5, e.g. 200 ms gives 1200 ms.
        int animTime = (int) (Math.random() * 200) + 100;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f);
        scaleX.setDuration(animTime);
        scaleX.setRepeatCount(5);

        ObjectAnimator scaleY =ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f);
        scaleY.setDuration(animTime);
        scaleY.setRepeatCount(5);

        set1.play(translate).with(alpha).with(rotate).with(scaleX).with(scaleY);
        set1.start();

        // The listener is attached only to the translation, so the callback fires when the path
        // motion ends, even if alpha or rotation is still running.
        translate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onStarAnimEnd(StarImage.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void initStar(StarAnimCallback callback, Context context, Point startPoint, Point endPoint, float h) {//组件和动画关系绑定和控制
        this.callback = callback;
        path = new StarPath();
        // The curve starts at the view's origin and bends through a control point with fixed x 200
        // and height h.
        path.moveTo(0f, 0f);
        path.curveTo(200f, h, endPoint.x, endPoint.y);
        // (int)(Math.random() * 3) yields 0, 1 or 2; 0 falls to the else branch, so each drawable
        // has an equal chance.
        int next = (int) (Math.random() * 3);
        if (1 == next) {
            setImageResource(R.drawable.xy_star1);
        } else if (2 == next) {
            setImageResource(R.drawable.xy_star2);
        } else {
            setImageResource(R.drawable.xy_star3);
        }
    }

    /**
     * 设置StarImage的位置
     */
    public void setFab(StarPosition fab) {
        // Sets translation, not layout position, so the star is offset from wherever its parent
        // placed it.
        this.setTranslationX(fab.x);
        this.setTranslationY(fab.y);
    }
}
