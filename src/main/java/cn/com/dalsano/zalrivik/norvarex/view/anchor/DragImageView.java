package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.MotionEvent;

import cn.com.norvarex.common.image.NorvarexImageView;

/**
 * The handle of the landscape anchor panel: dragging it reports each move (in pixels since the
 * last one) and the end of the drag.
 */
public class DragImageView extends NorvarexImageView {

    public interface DragListener {
        void onDraging(int dx, int dy);

        void onDragEnd();
    }

    private DragListener mDragListener;
    private float mLastX;
    private float mLastY;

    public DragImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mLastX);
                int dy = (int) (event.getRawY() - mLastY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                if (mDragListener != null && (dx != 0 || dy != 0)) {
                    mDragListener.onDraging(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragListener != null) {
                    mDragListener.onDragEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
