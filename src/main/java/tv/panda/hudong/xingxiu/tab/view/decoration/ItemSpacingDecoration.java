/*
 * Adds spacing around RecyclerView items, giving even and odd adapter positions mirrored left and
 * right margins.
 */
package tv.panda.hudong.xingxiu.tab.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * desc : RecyclerView间距装饰类
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private float spacing;

	public ItemSpacingDecoration(float spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		float density = parent.getResources().getDisplayMetrics().density;
		// Converts the dp value to pixels: spacing 4 at density 2 gives 8px, so top is 16, even
		// positions get left 16 and right 8, and odd positions get left 8 and right 16.
		int spacingPx = (int)(spacing * density);

		//item position
		int adapterPosition = parent.getChildAdapterPosition(view);
		//top border spacing
		outRect.top += spacingPx * 2;
		//left/right border spacing
		if (adapterPosition % 2 == 0) {
			outRect.left += spacingPx * 2;
			outRect.right += spacingPx;
		} else {
			outRect.right += spacingPx * 2;
			outRect.left += spacingPx;
		}

	}
}
