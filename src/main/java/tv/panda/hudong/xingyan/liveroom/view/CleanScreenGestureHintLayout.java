/*
 * Hint overlay that hides itself after a swipe of more than 50 pixels down, left or right; a
 * downward swipe also switches the shared room state into clear mode.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;

public class CleanScreenGestureHintLayout extends RelativeLayout {

    private float downX = 0.0f;
    private float upX = 0.0f;
    private float upY = 0.0f;
    private float downY =  0.0f;

    public CleanScreenGestureHintLayout(Context context) {
        super(context);
    }

    public CleanScreenGestureHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanScreenGestureHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Directions are checked in order, vertical first, so a diagonal swipe counts as vertical.
        // Example: down at (100,100) and up at (180,170) gives downY - upY = -70 and upY - downY =
        // 70, so clear mode is set and the view is hidden. ACTION_CANCEL is handled like
        // ACTION_UP, using its own coordinates.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // an upward swipe keeps the hint shown
                if (!((downY - upY) > 50)) {
                    if ((upY - downY) > 50) {
                        RoomInfoHelper.getInstance().setClearMode(true);
                        setVisibility(View.GONE);
                    } else if ((downX - upX) > 50) {
                        setVisibility(View.GONE);
                    } else if ((upX - downX) > 50) {
                        setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
