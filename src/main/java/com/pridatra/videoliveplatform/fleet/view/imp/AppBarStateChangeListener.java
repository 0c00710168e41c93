/*
 * Turns each AppBarLayout offset callback into one of three states and passes it to the subclass's
 * onStateChanged. The last state is stored, so EXPANDED and COLLAPSED are reported only on the
 * callback that enters them. Any offset strictly between the two ends reports IDLE on every
 * callback.
 */
package com.pridatra.videoliveplatform.fleet.view.imp;

import android.support.design.widget.AppBarLayout;

/**
 * 监听AppBarLayout的滑动状态类
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first callback at offset 0 or at the full range always reports its
     * state.
     */
    private State state = State.IDLE;

    /*
     *当AppBarLayout偏移值发生改变时调用
     *verticalOffset=0时，为扩展状态
     *verticalOffset=-totalScrollRange时，为折叠状态
    */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset==0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, verticalOffset);
            }
            state = State.EXPANDED;
        }
        //当滑动的偏移值的绝对值大于等于AppBarLayout总滑动距离的时候，就看成折叠
        else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, verticalOffset);
            }
            state = State.COLLAPSED;
        } else {
            // A partial offset, e.g. -120 with a total range of 300, lands here on every callback,
            // so the subclass sees continuous scrolling.
            onStateChanged(appBarLayout, State.IDLE, verticalOffset);
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
