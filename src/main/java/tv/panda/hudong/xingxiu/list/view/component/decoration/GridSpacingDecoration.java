/*
 * Adds spacing around items of view type 1, alternating by data index: an even index gets 16dp on
 * top, 16dp left and 8dp right, an odd index the mirror. Other view types get no offset.
 */
package tv.panda.hudong.xingxiu.list.view.component.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.panda.hudong.xingxiu.list.presenter.ListItemHolder;

/**
 * 列表Grid分隔装饰
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private ListItemHolder presenter;

    public GridSpacingDecoration(ListItemHolder presenter) {
        this.presenter = presenter;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 8dp => px
        int space = (int) (8 * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view); // item position

        if (parent.getAdapter().getItemViewType(position) == 1) {
            outRect.top += space * 2;
            // Alternating by data index rather than adapter position keeps the left/right pattern
            // right when rows of other types come before the items.
            int dataIndex = presenter != null ? presenter.getDataIndex(position) : position;
            if (dataIndex % 2 == 0) {
                outRect.left += space * 2;
                outRect.right += space;
            } else {
                outRect.right += space * 2;
                outRect.left += space;
            }
        }
    }
}
