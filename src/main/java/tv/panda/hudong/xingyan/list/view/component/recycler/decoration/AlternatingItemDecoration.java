/*
 * Spaces type-0 items as two columns chosen by position parity, with a top gap on each and
 * matching outer and middle side gaps. Other view types are left without offsets.
 */
package tv.panda.hudong.xingyan.list.view.component.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlternatingItemDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    public AlternatingItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Spacing is scaled by density and cut to an int. With spacing 4 at density 1.5, space is
        // 6. An even item gets top 12, left 12 and right 6, and an odd item gets top 12, right 12
        // and left 6, so the middle gap is 12.
        int space = (int) (spacing * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(position);
        if (type == 0) {
            outRect.top += space * 2;//必须累加

            //0代表左列，1代表右列
            if (position % 2 == 0) {
                outRect.left += space * 2;
                outRect.right += space;
            } else {
                outRect.right += space * 2;
                outRect.left += space;
            }
        }
    }

}
