/*
 * Wraps a RecyclerView and the layout manager it had at creation, to report the item count and the
 * adapter position of the first visible child. findVisibleChild chooses a vertical or horizontal
 * OrientationHelper from the scroll direction, then walks children between two indices, testing
 * each child's decorated bounds against the padded viewport.
 */
package tv.panda.live.util;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class RecyclerViewHelper {

    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    RecyclerViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Captured once, so a layout manager set on the view later is not seen by this helper.
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewHelper of(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewHelper(recyclerView);
    }

    public int getItemCount() {
        // Reports 0 when the view had no layout manager.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Find the first entirely or partial visible item position.
     */
    public int findFirstVisiblePosition() {
        // With false as the first flag, the first child overlapping the viewport at all is
        // returned, and the second flag has no effect.
        final View child = findVisibleChild(0, layoutManager.getChildCount(),
                false, true);
        // Adapter position of the first visible child.
        return child == null ? RecyclerView.NO_POSITION
                : recyclerView.getChildAdapterPosition(child);
    }

    View findVisibleChild(int start, int end,
                          boolean isPreferCompleteVisibleView,
                          boolean acceptPartiallyVisibleChild) {
        final OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        final int start_view = helper.getStartAfterPadding();
        final int end_view = helper.getEndAfterPadding();
        View partiallyVisible = null;
        // Direction follows the bounds and end is exclusive either way, so start 4 with end -1
        // visits 4 down to 0.
        int next = end > start ? 1 : -1;
        for (int i = start; i != end; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // A child must begin before the viewport end and end after its start; one ending
            // exactly at the start edge does not count.
            if (childStart < end_view && childEnd > start_view) {
                if (isPreferCompleteVisibleView) {
                    if (childStart >= start_view && childEnd <= end_view) {
                        return child;
                    } else if (acceptPartiallyVisibleChild
                            && partiallyVisible == null) {
                        // Only the first partially visible child in walk order is kept, returned
                        // if no fully visible child is found.
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }


}
