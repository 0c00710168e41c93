package com.pridatra.videoliveplatform.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh container in its list screens (home recommendations, fleet feeds):
 * a SmartRefreshLayout whose header is the app-wide default, PandaHeader.
 */
public class PandaSmartRefreshLayout extends SmartRefreshLayout {

    public PandaSmartRefreshLayout(Context context) {
        super(context);
    }

    public PandaSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
