/*
 * Computes points on a cubic Bezier curve for a PointF animation. The two control points are fixed
 * when the evaluator is built. The animator's start and end values are the curve's endpoints.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.graphics.PointF;

import android.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        super();
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue,
                           PointF endValue) {
        float timeLeft = 1.0f - fraction;
        PointF point = new PointF();

        // The weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1. At fraction 0.5 they are
        // 0.125, 0.375, 0.375 and 0.125, so fraction 0 returns the start value and fraction 1
        // returns the end value.
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * fraction * (pointF1.x)
                + 3 * timeLeft * fraction * fraction * (pointF2.x)
                + fraction * fraction * fraction * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * fraction * (pointF1.y)
                + 3 * timeLeft * fraction * fraction * (pointF2.y)
                + fraction * fraction * fraction * (endValue.y);

        return point;
    }
}
