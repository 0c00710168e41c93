/*
 * Adds spacing around items of view type 0 only. Each such item gets a doubled top gap, and the
 * position's parity decides which side gets a doubled gap and which a single one. The dp spacing
 * given to the constructor is turned into pixels on each call.
 */
package tv.panda.hudong.xingyan.playback.view.component.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private float spacing;

    public GridSpacingDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        // With spacing 5 and density 2, gridSpacing is 10. An even position gets left 20 and right
        // 10, an odd one left 10 and right 20, so an even item and the next odd one are 20 apart,
        // like the outer edges.
        int gridSpacing = (int) (density * spacing);

        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);
        if (viewType == 0) {
            outRect.top += gridSpacing * 2;
            if (position % 2 == 0) {
                outRect.left += gridSpacing * 2;
                outRect.right += gridSpacing;
            } else {
                outRect.right += gridSpacing * 2;
                outRect.left += gridSpacing;
            }
        }
    }
}
