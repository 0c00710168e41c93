package tv.panda.uikit.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Thin divider lines for list-like layouts.
 */
public class DividerViews {

    /** A full-width line of the given height, inset on the left by the given margin. */
    public static View createDividerView(Context context, int heightDimenRes, int marginDimenRes) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, context.getResources().getDimensionPixelSize(heightDimenRes)));
        lp.leftMargin = context.getResources().getDimensionPixelSize(marginDimenRes);
        divider.setLayoutParams(lp);
        return divider;
    }
}
