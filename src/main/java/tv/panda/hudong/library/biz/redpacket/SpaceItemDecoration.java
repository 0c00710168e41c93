/*
 * Adds a gap only below each item. The space is multiplied by the display density and truncated,
 * so 3.5 at density 1.5 gives 5 pixels.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private float space;

    public SpaceItemDecoration(float space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, (int) (parent.getResources().getDisplayMetrics().density * space));
    }
}
