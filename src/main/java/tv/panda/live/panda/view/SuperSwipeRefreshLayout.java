package tv.panda.live.panda.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh layout that also loads more: pulling down calls the pull listener's onRefresh,
 * scrolling the list held inside past its end calls the push listener's onRefresh (once, until
 * setLoadMore(false)).
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onEnable(boolean enable);
    }

    private OnPushLoadMoreListener pushListener;
    private boolean loadingMore;
    private boolean targetScrollWithLayout = true;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !loadingMore && pushListener != null && !recyclerView.canScrollVertically(1)) {
                        loadingMore = true;
                        pushListener.onRefresh();
                    }
                }
            });
        }
    }
}
