package tv.panda.uikit.views.divider;

import android.content.Context;

import tv.panda.uikit.views.decoration.DrawableDivider;

/**
 * A {@link DrawableDivider} of the given line drawable.
 */
public class LineDividerDecoration extends DrawableDivider {

    public LineDividerDecoration(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
