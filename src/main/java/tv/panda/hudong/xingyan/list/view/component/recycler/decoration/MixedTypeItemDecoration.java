/*
 * Spaces a mixed list whose adapter must be a MainListAdapter, or the cast fails. Types 0 and 2
 * are laid out as two columns, each with a top gap and inner and outer side gaps. Types 1 and 3
 * get only the top gap, and other types get none.
 */
package tv.panda.hudong.xingyan.list.view.component.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.panda.hudong.xingyan.list.view.adapter.MainListAdapter;

public class MixedTypeItemDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    public MixedTypeItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (spacing * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(position);
        if (type == 0 || type == 2) {
            outRect.top += space * 2;//必须累加

            MainListAdapter homeAdapter = (MainListAdapter) parent.getAdapter();
            //0代表左列，1代表右列
            int state_ = homeAdapter.getPositionState(position);
            if (state_ % 2 == 0) {
                outRect.left += space * 2;
                outRect.right += space;
            } else {
                outRect.right += space * 2;
                outRect.left += space;
            }
        } else if (type == 1 || type == 3) {
            outRect.top += space * 2;
        }
    }
}
