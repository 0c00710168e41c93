/*
 * A TypeEvaluator for ObjectAnimator that moves along a path made of BezierPoint values. Each
 * segment runs from the start value's end point to the end value's end point. The end value's type
 * and control points decide the curve, and every frame returns a new type-0 point. Values of any
 * other class fail in the casts with a ClassCastException.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import android.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator {


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (BezierPoint) startValue, (BezierPoint) endValue);
    }

    public BezierPoint interpolate(float fraction, BezierPoint startValue, BezierPoint endValue) {
        float s = 1 - fraction;
        float r_x = 0;
        float r_y = 0;

        // Type 3 is cubic, 2 is quadratic, 1 is a straight line, and any other type jumps to the
        // end. Quadratic example: start (0,0), control (200,50), end (400,0) at fraction 0.5 gives
        // s=0.5, x=0+100+100=200 and y=0+25+0=25.
        if (endValue.type == 3) {
            r_x = startValue.endX * s * s * s + 3 * endValue.control1X * fraction * s * s + 3 * endValue.control2X * fraction * fraction * s + endValue.endX * fraction * fraction * fraction;
            r_y = startValue.endY * s * s * s + 3 * endValue.control1Y * fraction * s * s + 3 * endValue.control2Y * fraction * fraction * s + endValue.endY * fraction * fraction * fraction;

        } else if (endValue.type == 2) {
            r_x = s * s * startValue.endX + 2 * fraction * s * endValue.control1X + fraction * fraction * endValue.endX;
            r_y = s * s * startValue.endY + 2 * fraction * s * endValue.control1Y + fraction * fraction * endValue.endY;
        } else if (endValue.type == 1) {
            r_x = startValue.endX + fraction * (endValue.endX - startValue.endX);
            r_y = startValue.endY + fraction * (endValue.endY - startValue.endY);

        } else {
            r_x = endValue.endX;
            r_y = endValue.endY;
        }

        return BezierPoint.ofPoint(r_x, r_y);
    }

}
