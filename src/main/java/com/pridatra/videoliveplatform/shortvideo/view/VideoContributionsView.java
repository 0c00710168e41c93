/*
 * An image button that opens ContributeActivity and reports a click statistic. It also dims itself
 * and ignores taps while a nested vertical scroll runs in its CoordinatorLayout.
 * NestedVerticalScrollBehavior receives the nested-scroll callbacks, casts the child to this view
 * and toggles its scrolling flag: scroll and pre-fling set the flag, and scroll stop clears it.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import tv.panda.videoliveplatform.AppServices;

public class VideoContributionsView extends AppCompatImageView implements View.OnClickListener{

    /**
     * True from the first scroll movement or pre-fling until the nested scroll stops; onClick
     * reads it, and only setScrolling changes it.
     */
    boolean scrolling = false;
    public VideoContributionsView(Context context) {
        this(context,null);
    }

    public VideoContributionsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoContributionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while scrolling, or when LiveRoomNavigator reports another click within
        // 300 ms, so a fast double tap opens one screen.
        if (!scrolling && !LiveRoomNavigator.isDoubleClickWithin(300L) && v != null && v.getContext() != null) {
            Intent intent = new Intent(getContext(),ContributeActivity.class);
            v.getContext().startActivity(intent);
             AppServices mPandaApp = (AppServices) (v.getContext().getApplicationContext());

            mPandaApp.getStatisticService().reportClick(mPandaApp, null, "10171", null, "1");

        }
    }


    /**
     * Changes alpha only on a real state change: 0.3 while scrolling and 1.0 at rest.
     */
    private void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
            setAlpha(scrolling ? 0.3f : 1.0f);
        }
    }

    public static class NestedVerticalScrollBehavior extends CoordinatorLayout.Behavior {

        public NestedVerticalScrollBehavior() {

        }

        public NestedVerticalScrollBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Accepts when the base behavior does, or when the axes are exactly vertical. For example,
         * SCROLL_AXIS_VERTICAL alone (2) passes this test, but vertical plus horizontal (3) does
         * not.
         */
        public boolean shouldStartScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull VideoContributionsView child,
                                         @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type) ||
                    nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        public void onScrollProgress(@NonNull CoordinatorLayout coordinatorLayout, @NonNull VideoContributionsView child,
                                     @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            child.setScrolling(true);
            super.onNestedScroll(coordinatorLayout, child,
                    target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        /**
         * Dims the view before the fling begins and passes the base result through unchanged.
         */
        public boolean onPreFlingHandled(@NonNull CoordinatorLayout coordinatorLayout, @NonNull VideoContributionsView child,
                                         @NonNull View target, float velocityX, float velocityY) {
            child.setScrolling(true);
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        public void onScrollStopped(@NonNull CoordinatorLayout coordinatorLayout, @NonNull VideoContributionsView child,
                                    @NonNull View target, int type) {
            child.setScrolling(false);
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }

        /**
         * Each override casts the child to VideoContributionsView, so this behavior may only be
         * attached to that view.
         */
        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                           @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return shouldStartScroll(coordinatorLayout, (VideoContributionsView) child, directTargetChild, target, nestedScrollAxes, type);
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                   int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            onScrollProgress(coordinatorLayout, (VideoContributionsView) child, target, dxConsumed, dyConsumed, dxUnconsumed,
                    dyUnconsumed, type);
        }

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                        float velocityX, float velocityY) {
            return onPreFlingHandled(coordinatorLayout, (VideoContributionsView) child, target, velocityX, velocityY);
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                       int type) {
            onScrollStopped(coordinatorLayout, (VideoContributionsView) child, target, type);
        }

    }


}
