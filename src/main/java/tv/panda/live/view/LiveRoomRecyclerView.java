package tv.panda.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The chat and gift lists of a live room: reports the time of each touch (so that new messages
 * hold off auto-scroll) and hands every touch event to a listener.
 */
public class LiveRoomRecyclerView extends RecyclerView {

    public interface RoomRVTouchListener {
        void onTouch(long time);
    }

    public interface OnTouchEventListener {
        void onTouch(MotionEvent event);
    }

    private RoomRVTouchListener roomRVTouchListener;
    private OnTouchEventListener listener;

    public LiveRoomRecyclerView(Context context) {
        super(context);
    }

    public LiveRoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRoomRVTouchListener(RoomRVTouchListener roomRVTouchListener) {
        this.roomRVTouchListener = roomRVTouchListener;
    }

    public void setListener(OnTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (roomRVTouchListener != null) {
            roomRVTouchListener.onTouch(System.currentTimeMillis());
        }
        if (listener != null) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
