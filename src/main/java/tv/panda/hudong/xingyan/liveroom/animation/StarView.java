/*
 * One animated star image. StarManager calls start to choose one of three drawables at random and
 * to build a two-point path: from the star's own position at translation (0,0) to endPoint,
 * curving through control point (200, yOffsetDistance). animateProperty then drives the "fab"
 * property through BezierEvaluator, together with flicker, spin and pulse animators. When the path
 * animator ends, the star reports to its manager, which removes it.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.panda.hudong.xingyan.R;

public class StarView extends ImageView {

    private StarManager manager;
    private PointPath path;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(StarManager manager, Context context, Point startPoint, Point endPoint, float yOffsetDistance) {
        this.manager = manager;
        path = new PointPath();
        path.addPoint(0, 0);
        // The curve's coordinates are translations relative to where the star was placed, not
        // container positions.
        path.addCurve(200, yOffsetDistance, endPoint.x, endPoint.y);

        //生成0-2的随机数选取星星图片
        int index = (int) (0 + 0 + Math.random() * ((2 + 1) - 0));
        if (1 == index) {
            setImageResource(R.drawable.xy_star1);
        } else if (2 == index) {
            setImageResource(R.drawable.xy_star2);
        } else {
            setImageResource(R.drawable.xy_star3);
        }
    }

    //实现贝塞尔动画主要是不停的替换点的 x,y 坐标
    public void setFab(BezierPoint point) {
        setTranslationX(point.endX);
        setTranslationY(point.endY);
    }

    public void animateProperty(String property) {

        // The path gives two values: a type-0 start point and a type-2 curve point, so the
        // evaluator draws a single quadratic segment.
        ObjectAnimator ofObject = ObjectAnimator.ofObject(this, property, new BezierEvaluator(), path.getPoints().toArray());
        // The path lasts 1000 to 2199 ms. Alpha repeats 3 more times, rotation turns 1080 degrees
        // (three full turns), and both scales share one random duration and repeat 5 times.
        ofObject.setDuration((int) (Math.random() * 1200) + 1000);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        alpha.setDuration((int) (Math.random() * 100) + 300);
        alpha.setRepeatCount(3);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 1080f);
        rotation.setDuration((int) (Math.random() * 200) + 2000);
        int scale_randow = (int) (Math.random() * 200) + 100;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f);
        scaleX.setDuration(scale_randow);
        scaleX.setRepeatCount(5);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f);
        scaleY.setDuration(scale_randow);
        scaleY.setRepeatCount(5);

        // 组合动画集
        animatorSet.play(ofObject)
                .with(alpha)
                .with(rotation)
                .with(scaleX)
                .with(scaleY);


        animatorSet.start();

        // The listener is added after start, but the path runs for at least 1000 ms, so its end is
        // still caught. Only this animator's end removes the star; the other animators are not
        // waited for.
        ofObject.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (StarView.this.manager != null) {
                    StarView.this.manager.onStarRemoved(StarView.this);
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
}
