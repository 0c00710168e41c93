/*
 * RecyclerView that can pass drag moves to a listener instead of scrolling. While move handling is
 * on and a listener is set, each ACTION_MOVE event calls onTouchMove and skips the RecyclerView's
 * own handling. Every other event is handled as usual.
 */
package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SearchResultRecyclerView extends RecyclerView {
    private TouchMoveListener touchMoveListener;
    /**
     * On by default. SearchSuggestLayout ties it to whether the keyboard is shown.
     */
    private boolean moveEnabled = true;

    public SearchResultRecyclerView(Context context) {
        super(context);
    }

    public SearchResultRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableMove(boolean mEnableMove) {
        this.moveEnabled = mEnableMove;
    }

    public void setOnTouchMoveListener(TouchMoveListener listener) {
        this.touchMoveListener = listener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean consumed;
        // Returning false without calling super means the move neither scrolls the list nor is
        // consumed. For example, while the keyboard is up, a drag on the suggestions only hides
        // the keyboard.
        if (moveEnabled && e.getAction() == MotionEvent.ACTION_MOVE && touchMoveListener != null) {
            touchMoveListener.onTouchMove();
            consumed = false;
        } else {
            consumed = super.onTouchEvent(e);
        }
        return consumed;
    }

    public interface TouchMoveListener {
        void onTouchMove();
    }

}
