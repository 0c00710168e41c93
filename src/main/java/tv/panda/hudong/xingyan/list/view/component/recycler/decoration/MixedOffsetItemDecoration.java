/*
 * Spaces a mixed list whose adapter must be a RecommendListAdapter, or the cast fails. Types 1 and
 * 3 form two columns with a top gap and inner and outer side gaps. Types 2 and 4 get only the top
 * gap, and any other type gets nothing.
 */
package tv.panda.hudong.xingyan.list.view.component.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.panda.hudong.xingyan.list.view.adapter.RecommendListAdapter;

public class MixedOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    public MixedOffsetItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (spacing * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(position);
        if (type == 1 || type == 3) {
            outRect.top += space * 2;//必须累加

            RecommendListAdapter homeAdapter = (RecommendListAdapter) parent.getAdapter();
            //0代表左列，1代表右列
            int state_ = homeAdapter.getPositionState(position);
            if (state_ % 2 == 0) {
                outRect.left += space * 2;
                outRect.right += space;
            } else {
                outRect.right += space * 2;
                outRect.left += space;
            }
        } else if (type == 2 || type == 4) {
            outRect.top += space * 2;
        }
    }
}
