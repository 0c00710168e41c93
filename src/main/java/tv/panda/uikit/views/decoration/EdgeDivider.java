package tv.panda.uikit.views.decoration;

import android.content.Context;

/**
 * A {@link DrawableDivider} that may also draw above the first row and under the last.
 */
public class EdgeDivider extends DrawableDivider {

    public EdgeDivider(Context context, int drawableRes, int insetLeft, int insetRight,
                       boolean drawFirstTop, boolean drawLastBottom) {
        super(context, drawableRes, insetLeft, insetRight, drawFirstTop, drawLastBottom);
    }
}
