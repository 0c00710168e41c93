/*
 * Adds equal spacing around every reward cell. The dp value is scaled by screen density, and
 * horizontal margins are twice the vertical ones.
 */
package tv.panda.hudong.library.biz.openbox;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OpenBoxRewardDividerDecoration extends RecyclerView.ItemDecoration {

    private float space;

    public OpenBoxRewardDividerDecoration(float space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        // With 4 dp at density 2.0, itemSpace = 8 px, giving 16 px left and right and 8 px top and
        // bottom. The cast truncates fractions.
        int itemSpace = (int) (space * density);
        outRect.left += itemSpace * 2;
        outRect.right += itemSpace * 2;
        outRect.top += itemSpace;
        outRect.bottom += itemSpace;
    }
}
