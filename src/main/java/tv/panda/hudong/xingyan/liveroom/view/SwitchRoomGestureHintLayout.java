/*
 * Hint overlay that reads one swipe from touch down to touch up or cancel. A downward swipe turns
 * on clear mode through RoomInfoHelper, and a sideways swipe hides this layout; a diagonal swipe
 * can trigger both.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;

public class SwitchRoomGestureHintLayout extends RelativeLayout {

    private float downX = 0;
    private float upX = 0;
    private float downY = 0;
    private float upY = 0;

    public SwitchRoomGestureHintLayout(Context context) {
        super(context);
    }


    public SwitchRoomGestureHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchRoomGestureHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //当手指按下的时候
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            //当手指离开的时候
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like up, so an interrupted gesture still counts. Each
                // direction needs more than 10 pixels of travel: down at y 100 and up at y 115
                // gives 15, a downward swipe, while a move of exactly 10 counts as none.
                upX = event.getX();
                upY = event.getY();
                //手指向上滑动时
                if (downY - upY > 10) {
                }
                //手指向下滑动时
                if (upY - downY > 10) {
                    RoomInfoHelper.getInstance().setClearMode(true);
                }
                //手指向左滑动时
                if (downX - upX > 10) {
                    this.setVisibility(GONE);
                }
                //手指向右滑动时
                if (upX - downX > 10) {
                    this.setVisibility(GONE);
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

}
