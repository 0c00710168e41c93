package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Picks one of four interpolators at random, so the hearts do not all float alike.
 */
public class InterpolatorFactory {

    private final Random random = new Random();
    private final TimeInterpolator[] interpolators = {
            new LinearInterpolator(),
            new AccelerateInterpolator(),
            new DecelerateInterpolator(),
            new AccelerateDecelerateInterpolator()
    };

    public TimeInterpolator getInterpolator() {
        return interpolators[random.nextInt(interpolators.length)];
    }
}
