/*
 * Variant of HomeNavigationView that shows up to ten entries on a five-column grid, which is two
 * full rows. It keeps the parent's binding, click handling, skinning and 8dp spacing.
 */
package com.pridatra.videoliveplatform.view.navigationview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DiscoveryNavigationView extends HomeNavigationView {
    public DiscoveryNavigationView(Context context) {
        super(context);
    }

    public DiscoveryNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 5);
    }

    @Override
    protected int getItemMaxNum() {
        // Ten items on five columns fill exactly two rows.
        return 10;
    }
}
