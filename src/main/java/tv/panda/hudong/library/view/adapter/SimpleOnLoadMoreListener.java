package tv.panda.hudong.library.view.adapter;

import java.util.List;

/**
 * Pages a MultiItemTypeAdapter shown through a LoadMoreWrapper: a page shorter than pageSize is
 * the last one. When the load-more row shows, onLoadMore asks for the next page, or
 * onLoadNoMoreData tells that there is none.
 */
public abstract class SimpleOnLoadMoreListener<T> implements LoadMoreWrapper.OnLoadMoreListener {
    private final MultiItemTypeAdapter<T> adapter;
    private final LoadMoreWrapper wrapper;
    private final int pageSize;
    private boolean hasMore = true;
    private boolean loading;

    public SimpleOnLoadMoreListener(MultiItemTypeAdapter<T> adapter, LoadMoreWrapper wrapper, int pageSize) {
        this.adapter = adapter;
        this.wrapper = wrapper;
        this.pageSize = pageSize;
    }

    protected abstract void onLoadMore(BaseViewHolder holder);

    protected abstract void onLoadNoMoreData(BaseViewHolder holder);

    @Override
    public void onLoadMoreRequested(BaseViewHolder holder) {
        if (!hasMore) {
            onLoadNoMoreData(holder);
        } else if (!loading) {
            loading = true;
            onLoadMore(holder);
        }
    }

    /**
     * A refresh is running: no page is asked for until it ends.
     */
    public void onRefreshing() {
        loading = true;
    }

    public void onRefreshSuccess(List<T> data) {
        loading = false;
        hasMore = data != null && data.size() >= pageSize;
        adapter.setItems(data != null ? data : java.util.Collections.<T>emptyList());
        wrapper.notifyDataSetChanged();
    }

    public void onLoadMoreSuccess(List<T> data) {
        loading = false;
        hasMore = data != null && data.size() >= pageSize;
        if (data != null && !data.isEmpty()) {
            adapter.getData().addAll(data);
        }
        wrapper.notifyDataSetChanged();
    }

    /**
     * The page failed: the next showing of the load-more row asks again.
     */
    public void onLoadMoreError() {
        loading = false;
    }
}
