/*
 * Records where a touch goes down and where it ends, and on release or cancel decides the swipe
 * direction with a 50 px threshold. A downward swipe turns on clear mode, posts a CurrentRoomEvent
 * carrying the current room id and hides this layout. A sideways swipe only hides the layout, and
 * an upward swipe changes nothing.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tv.panda.xingyan.xingyan_glue.eventbus.CurrentRoomEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;

/**
 * 清屏手势提示层：下滑进入清屏模式并隐藏提示，左右滑动仅隐藏提示
 * 
 */
public class CleanScreenGestureHintLayout extends RelativeLayout {

	private float downX = 0, upX = 0;
	private float downY = 0, upY = 0;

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
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upX = event.getX();
			upY = event.getY();
			// The upward check runs first, so a diagonal drag that goes up 60 and right 80 matches
			// this empty branch and the layout stays visible; a drag down 60 and left 80 counts as
			// downward.
			if (downY - upY > 50) {
				// 上移：不处理
			} else if (upY - downY > 50) {
				// 下移
				RoomInfoHelper.getInstance().setClearMode(true);
				String curr    = RoomInfoHelper.getInstance().getCurrentXid();
				CurrentRoomEvent entity    = new CurrentRoomEvent(curr    );
				XYEventBus.getEventBus().post(entity);
				this.setVisibility(View.GONE);
			} else if (downX - upX > 50) {
				// 左移
				this.setVisibility(View.GONE);
			} else if (upX - downX > 50) {
				// 右移
				this.setVisibility(View.GONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
