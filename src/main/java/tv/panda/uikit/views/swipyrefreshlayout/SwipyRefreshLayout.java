package tv.panda.uikit.views.swipyrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pull-to-refresh layout that refreshes from the top (pulling down at the top of the content)
 * and, when its direction allows, from the bottom (pulling up once the content is scrolled to its
 * end). The listener hears which edge it was.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean bottomPull;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof android.widget.ImageView)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != SwipyRefreshLayoutDirection.TOP && isEnabled() && !isRefreshing()) {
            View content = content();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    bottomPull = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (content != null && !content.canScrollVertically(1) && downY - ev.getY() > touchSlop * 4) {
                        bottomPull = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (bottomPull) {
                        bottomPull = false;
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
