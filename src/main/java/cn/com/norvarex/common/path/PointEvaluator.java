package cn.com.norvarex.common.path;

import android.animation.TypeEvaluator;

/**
 * Goes in a straight line from one point to the next.
 */
public class PointEvaluator implements TypeEvaluator<PointValue> {

    @Override
    public PointValue evaluate(float fraction, PointValue start, PointValue end) {
        return new PointValue(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
    }
}
