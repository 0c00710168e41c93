/*
 * Spaces type-0 items in a horizontal list, giving each a gap after it and the first item a gap
 * before it too. Gaps between items and at both ends then match, and other types get no offset.
 */
package tv.panda.hudong.xingyan.list.view.component.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgeItemDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    public EdgeItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Spacing 4 at density 3 gives 12. Item 0 gets left 12 and right 12, and each later item
        // gets only right 12.
        int space = (int) (spacing * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(position);
        if (type == 0) {
            outRect.right += space;
            if (position == 0) {
                outRect.left += space;
            }
        }
    }
}
