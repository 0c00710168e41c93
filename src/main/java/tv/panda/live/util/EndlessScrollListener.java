/*
 * A RecyclerView scroll listener that asks for the next page through onLoadMore when a downward
 * scroll reaches the end of the loaded items. The loading flag blocks further requests until the
 * item count grows past the count seen last time. reset returns every counter to page 1. When
 * scrolling settles at the very bottom with hasMore false, onLoadMore is called again with the
 * current page number.
 */
package tv.panda.live.util;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

  public static String TAG = "EndlessScrollListener";

  /**
   * 已有的数据项个数
   */
  private int visibleItemCount;

  /**
   * 整体一共有的数据项个数
   */
  private int totalItemCount;

  /**
   * 第一个可见项
   */
  private int firstVisibleItem;

  /**
   * 是否处于加载数据状态
   */
  private boolean loading = true;

  /**
   * 上一次的项数据
   */
  private int previousTotal = 0;

  /**
   * 开始加载的阈值
   */
  private int visibleThreshold = 0;

  /**
   * 当前页数
   */
  private int currentPage = 1;

  private boolean isAtBottom;
  private RecyclerViewHelper layoutHelper;

  /**
   * 是否还有更多数据,当为false时表示没有更多数据可以显示了; 而当为true时表示还有更多数据可供显示(如果有需要的话)
   */
  private boolean hasMore = true;

  /**
   * 当前是否在数据转载中状态
   */
  private boolean pendingLoad = false;

  /**
   * The bottom state is recorded on every scroll, but the paging check runs only for downward
   * scrolls (dy > 0).
   */
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    isAtBottom = isScrolledToBottom(recyclerView);
    if (dy > 0) {
      layoutHelper = RecyclerViewHelper.of(recyclerView);
      // check for scroll down  
      visibleItemCount = recyclerView.getChildCount();
      totalItemCount = layoutHelper.getItemCount();
      firstVisibleItem = layoutHelper.findFirstVisiblePosition();

      // An item count larger than last time means the previous page has arrived. That clears
      // loading and records the new count.
      if (loading && (totalItemCount > previousTotal)) {
        loading = false;
        previousTotal = totalItemCount;
      }
      // With a threshold of 0, this triggers once the last item is in view. For example, 20 items,
      // 5 children and first visible 15 give 15 <= 15, so page 2 is requested. loading then stays
      // set until the count exceeds 20.
      if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {
        currentPage++;
        onLoadMore(currentPage);
        loading = true;
      }
    }
  }

  /**
   * The list is at the bottom when the visible extent plus the scroll offset reaches the full
   * scroll range; a null view is never at the bottom.
   */
  private boolean isScrolledToBottom(RecyclerView recyclerView) {
    return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView
        .computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (isAtBottom && !hasMore && newState == RecyclerView.SCROLL_STATE_IDLE) {
      onLoadMore(currentPage);
    } else if (isAtBottom && pendingLoad && newState == RecyclerView.SCROLL_STATE_IDLE) {
      currentPage++;
      onLoadMore(currentPage);
      loading = true;
    }
  }

  public void setHasMore(boolean isOk) {
    hasMore = isOk;
  }

  /**
   * Needed when the list is reloaded from the start. Without it, previousTotal keeps the old,
   * larger count, loading never clears and no further page is requested.
   */
  public void reset() {
    hasMore = true;
    pendingLoad = false;
    previousTotal = 0;
    loading = true;
    visibleThreshold = 0;
    firstVisibleItem = 0;
    visibleItemCount = 0;
    totalItemCount = 0;
    currentPage = 1;
  }

  public abstract void onLoadMore(int page);

}
