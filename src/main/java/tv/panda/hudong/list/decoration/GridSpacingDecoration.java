/*
 * Adds horizontal insets to certain card view types in a staggered grid. Items in even spans get a
 * left inset and items in odd spans get a right inset, both Utils.d2p(2).
 */
package tv.panda.hudong.list.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);

        // only these card view types get horizontal spacing
        if (viewType == 30000 || viewType == 40000 || viewType == 50000) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            // Even span indexes (0, 2, …) get only a left inset and odd ones only a right inset.
            // The other sides keep the values set by super.
            if (spanIndex % 2 == 0) {
                outRect.left = Utils.d2p(view.getContext(), 2);
            } else {
                outRect.right = Utils.d2p(view.getContext(), 2);
            }
        }
    }
}
