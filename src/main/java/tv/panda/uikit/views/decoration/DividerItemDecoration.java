package tv.panda.uikit.views.decoration;

import android.content.Context;

/**
 * A line under each row: the given line drawable, or with an orientation constant (0 or 1) the
 * default light line.
 */
public class DividerItemDecoration extends DrawableDivider {

    public DividerItemDecoration(Context context, int drawableResOrOrientation) {
        super(context, drawableResOrOrientation > 1 ? drawableResOrOrientation : 0);
    }
}
