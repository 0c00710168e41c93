package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A list divider drawn with the given drawable between the rows (VERTICAL) or columns (HORIZONTAL).
 */
public class CampusDividerDecoration extends DividerItemDecoration {

    public CampusDividerDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
