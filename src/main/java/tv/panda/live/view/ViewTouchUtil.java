package tv.panda.live.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a touch falls inside a view, by the event's screen coordinates.
 */
public class ViewTouchUtil {

    public static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static boolean isTouchInside(View view, MotionEvent event) {
        return isTouchInView(view, event);
    }
}
