/*
 * Animates arrays of floats by linearly interpolating each element between the start and end
 * arrays.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    private float[] cachedResult;

    @Override
    public float[] evaluate(float fraction, float[] floats, float[] floats2) {
        return interpolate(fraction, floats, floats2);
    }

    public float[] interpolate(float fraction, float[] startValue, float[] endValue) {

        float[] result = cachedResult;
        if (result == null)
            result = new float[startValue.length];

        // The result length comes from startValue, so endValue must be at least as long. For
        // example, start 0, end 10 and fraction 0.3 give 3.
        for (int i = 0; i < result.length; ++i)
            result[i] = startValue[i] + (endValue[i] - startValue[i]) * fraction;

        return result;

    }

}
