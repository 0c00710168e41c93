package tv.panda.uikit.views.decoration;

import android.content.Context;

/**
 * The same as {@link EdgeDivider}.
 */
public class LineDividerDecoration extends DrawableDivider {

    public LineDividerDecoration(Context context, int drawableRes, int insetLeft, int insetRight,
                                 boolean drawFirstTop, boolean drawLastBottom) {
        super(context, drawableRes, insetLeft, insetRight, drawFirstTop, drawLastBottom);
    }
}
