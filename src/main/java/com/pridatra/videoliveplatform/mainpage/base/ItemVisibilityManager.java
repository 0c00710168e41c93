/*
 * Tracks which RecyclerView items are completely on screen and reports them to a listener, so that
 * one shared VideoListUtil can play video in the list. A single shared instance holds a weak
 * context and the lazily built player view; setContext must come first, or no view is built and
 * the network check fails. bindRecyclerView adds a scroll listener that stops hidden playback
 * while the list moves and calls notifyVisibleItems once it goes idle. notifyVisibleItems turns
 * fully visible adapter positions into view and data positions. resume, pause and release act on
 * the shared view.
 */
package com.pridatra.videoliveplatform.mainpage.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoplayConfig;
import com.pridatra.videoliveplatform.service.MiniVideoWindowHelper;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;

import java.lang.ref.WeakReference;

import tv.panda.utils.NetworkUtil;

public class ItemVisibilityManager {

  private static ItemVisibilityManager instance;

  /**
   * i is an adapter (view) position; dataPosition is the same row minus header rows, or -2 when no
   * data row is fully shown. Returning true from onItemVisible ends the walk over the visible
   * range.
   */
  public interface OnItemVisibleListener {

    void onFirstItemVisible(int i, int dataPosition);

    void onLastItemVisible(int i, int dataPosition);

    boolean onItemVisible(int i, int dataPosition);
  }

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static ItemVisibilityManager getInstance(){
    if (instance == null) {
      instance = new ItemVisibilityManager();
    }
    return instance;
  }

  /**
   * Held weakly so the static manager does not keep the context alive; every use checks get() for
   * null.
   */
  private WeakReference<Context> contextRef;

  private VideoListUtil playerView;

  public void setContext(Context context){
    this.contextRef = new WeakReference<Context>(context);
  }

  /**
   * Builds the view at most once, only when autoplay is enabled and the context is still
   * reachable; otherwise it returns the current view, which may be null.
   */
  public VideoListUtil getOrCreateView(){
    if (AutoplayConfig.enabled && playerView == null && contextRef != null && contextRef.get() != null) {
      playerView = new VideoListUtil(contextRef.get());
    }
    return playerView;
  }

  /**
   * Never creates a view, so callers can act on the player only if it already exists.
   */
  public VideoListUtil peekView(){
    return playerView;
  }

  /**
   * True while any bound list is dragging or settling and false once it goes idle; every bound
   * list shares this one flag.
   */
  private boolean scrolling;

  /**
   * Each call adds another listener, so binding the same list twice reports its items twice.
   */
  public void bindRecyclerView(RecyclerView recyclerView, final OnItemVisibleListener onItemVisibleListener){
    if (AutoplayConfig.enabled && recyclerView != null) {
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          //滚动状态发送改变回调
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = false;
            // Visibility is reported only when scrolling stops, not on every scroll frame.
            notifyVisibleItems(recyclerView, onItemVisibleListener);
          } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//"应落定"的滑动状态
            scrolling = true;
          } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动中的滑动状态
            scrolling = true;
          }
          super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // onScrolled also fires after layout passes with no user scroll, and the flag keeps
          // those from stopping playback.
          if (scrolling && playerView != null) {

            playerView.autoStopWhenHidden();
          }
        }
      });
    }
  }

  public void notifyVisibleItems(RecyclerView recyclerView, OnItemVisibleListener onItemVisibleListener) {
    if(!isNetworkAvailable() || MiniVideoWindowHelper.isShowing()){
      return;
    }
    int firstCompShownPosition = -2;
    int lastCompShownPosition = -2;
    int headerCount = 0;
    // Needs a BaseQuickAdapter; any other or null adapter throws here, and the call ends without
    // notifying.
    try {
      headerCount = ((BaseQuickAdapter)recyclerView.getAdapter()).getHeaderLayoutCount();
    }catch (Exception e){
      return;
    }

    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    if (lm instanceof LinearLayoutManager) {
      firstCompShownPosition =((LinearLayoutManager)lm).findFirstCompletelyVisibleItemPosition();
      lastCompShownPosition = ((LinearLayoutManager)lm).findLastCompletelyVisibleItemPosition();
    } else if (lm instanceof StaggeredGridLayoutManager){
      StaggeredGridLayoutManager _lm = (StaggeredGridLayoutManager)lm;
      // One entry per span is filled in, but only span 0 is used for the range.
      int[] first = new int[_lm.getSpanCount()];
      int[] last = new int[_lm.getSpanCount()];

      _lm.findFirstCompletelyVisibleItemPositions(first);
      _lm.findLastCompletelyVisibleItemPositions(last);
      firstCompShownPosition = first[0];
      lastCompShownPosition = last[0];

    }
    // -1 means no item is completely visible, for example when one row is taller than the list;
    // nothing is reported then.
    if (firstCompShownPosition==-1 || lastCompShownPosition==-1) return;

    int firstViewPosition = -2;
    int lastViewPosition = -2;
    int lastDataPosition = -2;
    int itemPosition = -2;

    if (headerCount==0) {
      firstViewPosition = firstCompShownPosition;
      itemPosition = firstCompShownPosition;
      lastViewPosition = lastCompShownPosition;
      lastDataPosition = lastCompShownPosition;
    }else {
      if (headerCount < 0 || lastCompShownPosition < headerCount) return;
      // Example: headerCount 2 and fully visible positions 3 to 6 give view range 3..6 and data
      // range 1..4.
      if (firstCompShownPosition >= headerCount) {
        itemPosition = firstCompShownPosition - headerCount;
        firstViewPosition = firstCompShownPosition;
        lastDataPosition = lastCompShownPosition - headerCount;
        lastViewPosition = lastCompShownPosition;
      }else {
        // lastDataPosition 保持初始值 -2
        itemPosition = 0;
        // Here a header is still fully shown, so both view positions point at the first data row.
        // Because lastDataPosition is below itemPosition, only the first and last callbacks run.
        // Example: headerCount 2 and positions 1 to 4 give view 2 and data 0.
        firstViewPosition = headerCount;
        lastViewPosition = headerCount;
      }
    }

    if (firstViewPosition<recyclerView.getAdapter().getItemCount() && lastViewPosition<recyclerView.getAdapter().getItemCount()) {
      if (onItemVisibleListener != null){
        onItemVisibleListener.onFirstItemVisible(firstViewPosition, itemPosition);
        onItemVisibleListener.onLastItemVisible(lastViewPosition, lastDataPosition);
        if (firstViewPosition <= lastViewPosition && itemPosition <= lastDataPosition) {
          // Moves view and data positions together and stops at the end of either range or when
          // the listener claims an item.
          for (int i = firstViewPosition, j = itemPosition; i <= lastViewPosition && j <= lastDataPosition;  i++ ,j++) {
            if (onItemVisibleListener.onItemVisible(i, j)) {
              break;
            }
          }
        }
      }
    }
  }

  private boolean isNetworkAvailable() {
    // A missing or collected context counts as no network, which blocks notifyVisibleItems.
    return contextRef == null || contextRef.get() == null ? false : NetworkUtil.isNetworkAvailable(contextRef.get());
  }

  /**
   * Stops any playback instead of continuing it.
   */
  public void resume() {
    if (playerView != null) {
      playerView.stopOnScroll();
      playerView.stopPlayback();
    }
  }

  public void pause() {
    if (playerView != null) {
      playerView.pausePlayback();
    }
  }

  /**
   * The context is cleared too, so after this getOrCreateView returns null until setContext is
   * called again.
   */
  public void release() {
    if (playerView != null) {
      playerView.destroyPlayer();
      playerView = null;
    }
    if (contextRef != null) {
      contextRef.clear();
    }
  }
}
