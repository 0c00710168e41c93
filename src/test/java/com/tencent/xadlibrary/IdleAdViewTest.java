package com.tencent.xadlibrary;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The idle ad's exit: the hide task slides the view off toward its side of the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdleAdViewTest {

    @Test
    public void adInTheRightHalfSlidesFullyOffThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout player = new FrameLayout(activity);
        // Built the way IdleAdController builds it, placed at 75% of a 1080 px wide player.
        IdleAdView view = (IdleAdView) LayoutInflater.from(activity).inflate(R.layout.view_xad_idle, null);
        view.lightImage = (LightImageView) view.findViewById(R.id.iv_xad_icon);
        view.slideInSet = new AnimatorSet();
        view.pulseSet = new AnimatorSet();
        view.positionRatio = 0.75f;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 810;
        player.addView(view, params);
        activity.setContentView(player, new FrameLayout.LayoutParams(1080, 1920));
        player.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        player.layout(0, 0, 1080, 1920);

        view.slideOut(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue("left edge at " + (view.getLeft() + view.getTranslationX()),
                view.getLeft() + view.getTranslationX() >= player.getWidth());
    }
}
