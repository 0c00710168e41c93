/*
 * Relays every event that reaches this layout's intercept step to all registered listeners, in
 * registration order. It then returns the normal intercept result, so listeners only observe the
 * event and never consume it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomLayout extends RelativeLayout {
    private List<TouchListener> touchListeners = new ArrayList<>();

    public LiveRoomLayout(Context context) {
        this(context, null);
    }

    public LiveRoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Listeners are never removed and duplicates are kept, so a listener added twice sees each
        // event twice.
        for (TouchListener listener : touchListeners) {
            listener.dispatchTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface TouchListener {
        void dispatchTouch(MotionEvent ev);
    }
}
