package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The grid of anchor tags. A long press on an item shows its preview for as long as the finger
 * stays down; lifting the finger tells the touch-up listener, which hides the preview.
 */
public class DragGridView extends GridView {

    public interface TouchActionUpListener {
        void actionUp();
    }

    private TouchActionUpListener mTouchActionUpListener;

    public DragGridView(Context context) {
        super(context);
    }

    public void setOnItemLongPressedListener(AdapterView.OnItemLongClickListener listener) {
        setOnItemLongClickListener(listener);
    }

    public void setTouchActionUpListener(TouchActionUpListener listener) {
        mTouchActionUpListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTouchActionUpListener != null) {
            mTouchActionUpListener.actionUp();
        }
        return super.dispatchTouchEvent(ev);
    }
}
