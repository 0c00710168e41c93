/*
 * A RecyclerView that tells a listener when a touch starts (false) and when it ends or is
 * cancelled (true), from both the intercept and the touch paths, and then leaves handling to
 * RecyclerView. A listener may hear the same state twice in one gesture when both paths see the
 * event.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MsgRecyclerView extends RecyclerView {
    public MsgRecyclerView(Context context) {
        super(context);
    }

    public MsgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional; with none set, touches are handled as in a plain RecyclerView.
     */
    private ScrollAbleListener scrollListener;

    public void setScrollAbleListener(ScrollAbleListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so secondary-pointer down and up events match no case
        // and report nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(scrollListener != null) {
                    scrollListener.onScrollableChanged(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(scrollListener != null) {
                    scrollListener.onScrollableChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The return value is RecyclerView's own, so reporting never changes whether the touch is
        // intercepted.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(scrollListener != null) {
                    scrollListener.onScrollableChanged(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(scrollListener != null) {
                    scrollListener.onScrollableChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(event);
    }

    interface ScrollAbleListener {
        void onScrollableChanged(boolean scrollAble);
    }
}
