/*
 * Helpers that tie RecyclerView scrolling to statistics. One pass tells each completely visible
 * item view that implements StatExposable to expose itself. A scroll listener re-attaches a banner
 * ad view whenever scrolling stops. Neither helper keeps state, and both return at once on null
 * arguments.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.view.bannerview.LiveCateBannerAdView;

public class ListStatHelper {

    /**
     * 上报RV中可见的view, 对于实现StatExposable的view
     */
    public static void exposeVisibleItems(RecyclerView mList) {
        if (mList == null) {
            return;
        }
        // -2 stands for a layout manager of neither supported kind; both values stay negative, so
        // the check below returns.
        int first = -2, last = -2;
        RecyclerView.LayoutManager layoutManager = mList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            first = llm.findFirstCompletelyVisibleItemPosition();
            last = llm.findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            // For a staggered grid only the first span's entries are used, so first and last come
            // from span 0's completely visible positions.
            int[] firstPisitions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            int[] lastPisitions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstPisitions);
            mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPisitions);

            first = firstPisitions[0];
            last = lastPisitions[0];
        }

        // Returns when nothing is completely visible (-1) or the range is inverted.
        if (first == -1 || last == -1 || first < 0 || last < 0 || first > last) {
            return;
        }

        // Walks layout positions first to last inclusive: first 3 and last 5 give i 0 to 2 and
        // positions 3, 4 and 5. A position with no holder yet comes back null and is skipped.
        for (int i = 0; i <= last - first; i++) {
            BaseViewHolder vh = (BaseViewHolder) mList.findViewHolderForLayoutPosition(first + i);
            if (vh != null && vh.itemView instanceof StatExposable) {
                ((StatExposable) vh.itemView).expose();
            }
        }
    }

    public static void addBannerScrollListener(RecyclerView recyclerView, final LiveCateBannerAdView bannerAdView) {
        if (recyclerView == null || bannerAdView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state calls onAttach, so nothing happens while dragging or
                // settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (bannerAdView != null) {
                        bannerAdView.onAttach();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
}
