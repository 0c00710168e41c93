package tv.panda.uikit.views.decoration;

import android.content.Context;

/**
 * A light line under each row, inset by the same amount on both sides.
 */
public class InsetDivider extends DrawableDivider {

    public InsetDivider(Context context, int inset) {
        super(context, inset, inset);
    }
}
