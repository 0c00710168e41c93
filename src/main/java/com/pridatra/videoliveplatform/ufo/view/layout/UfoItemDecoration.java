package com.pridatra.videoliveplatform.ufo.view.layout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.pridatra.videoliveplatform.R;

/**
 * The load-more row of the claw machine list.
 */
public class UfoItemDecoration extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.fleet_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
