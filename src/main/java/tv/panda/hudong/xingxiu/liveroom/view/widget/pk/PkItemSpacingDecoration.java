/*
 * Pulls each RecyclerView item's right edge in by a fixed amount so that neighbouring items
 * overlap, leaving one end of the list unshifted according to the reversed flag.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class PkItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private boolean reversed;

    public PkItemSpacingDecoration(Context context, boolean reversed) {
        this.context = context;
        this.reversed = reversed;
    }

    // A negative right offset lets neighbouring items overlap.
    @Override // android.support.v7.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // When not reversed, every item except the last gets the offset. When reversed, every item
        // except position 0 does, so the first item stays unshifted.
        if (!this.reversed) {
            if (recyclerView.getChildLayoutPosition(view) != recyclerView.getLayoutManager().getItemCount() - 1) {
                rect.right = -Utils.d2p(this.context, 4.33f);
                return;
            }
            return;
        }
        int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
        if (childLayoutPosition != 0) {
            rect.right = -Utils.d2p(this.context, 4.33f);
        }
    }

    /**
     * Draws nothing extra; only the default behaviour runs.
     */
    @Override // android.support.v7.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
    }
}
